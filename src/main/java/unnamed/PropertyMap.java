/*
 * String-keyed store of loosely typed values whose getters convert on read: stored objects are
 * turned into text and parsed, and absent or unparsable values fall back to a default or null. The
 * constructors can fill it from "key=value" command-line arguments or from one delimited settings
 * string, and one variant also makes sure the "path" entry ends with a separator. All reads and
 * writes go through the single map field.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class PropertyMap
{
	public PropertyMap()
	{
		this(false);
	} // PropertyMap

	/* ------------------------------------------------------------ */
	public PropertyMap(boolean ordered)
	{
		// An ordered map keeps insertion order for entries and toString; otherwise the order is
		// unspecified.
		map=ordered?(Map)new LinkedHashMap():(Map)new HashMap();
	} // PropertyMap

	/* ------------------------------------------------------------ */
	public final Object getRaw(String key)
	{
		return map.get(key);
	} // getRaw
	
	/* ------------------------------------------------------------ */
	public final String getString(String key)
	{
		return getStringOr(key,null);
	} // getString
	
	/* ------------------------------------------------------------ */
	public final String getStringOr(String key,String defaultValue)
	{
		Object value;
		
		value=map.get(key);
		// Any stored object is returned through toString, so an Integer 5 gives "5"; a key mapped
		// to null, as from a pair without '=', counts as absent.
		return (value!=null)?value.toString():defaultValue;
	} // getStringOr
	
	/* ------------------------------------------------------------ */
	public final boolean getBoolean(String key,boolean defaultValue)
	{
		Object value;
		String s;
		boolean out;
		
		if((value=map.get(key))==null)
		{
			out=defaultValue;
		}
		else if(value instanceof Boolean)
		{
			out=((Boolean)value).booleanValue();
		}
		else if((s=value.toString())==null)
		{
			// Covers objects whose toString returns null.
			out=defaultValue;
		}
		else
		{
			// Matching ignores case, so "YES" and "False" are recognised, while values such as "1"
			// or "on" fall back to defaultValue.
			s=s.toLowerCase();
			if("yes".equals(s)||"true".equals(s))
			{
				out=true;
			}
			else if("no".equals(s)||"false".equals(s))
			{
				out=false;
			}
			else
			{
				out=defaultValue;
			}
		}
		return out;
	} // getBoolean
	
	/* ------------------------------------------------------------ */
	public final Integer getInteger(String key)
	{
		Object value;
		Integer integer;
		
		if((value=map.get(key))==null)
		{
			integer=null;
		}
		else if(value instanceof Integer)
		{
			integer=(Integer)value;
		}
		else
		{
			try
			{
				// Parsing is strict: "5.0" or "abc" throw and give null; the parsed value is not
				// stored back.
				integer=Integer.valueOf(value.toString());
			}
			catch(Exception ex)
			{
				integer=null;
			}
		}
		return integer;
	} // getInteger
	
	/* ------------------------------------------------------------ */
	public final int getIntOr(String key,int defaultValue)
	{
		Integer rc;
		return ((rc=getInteger(key))!=null)?rc.intValue():defaultValue;
	} // getIntOr
	
	/* ------------------------------------------------------------ */
	public final int getPositiveIntOr(String key,int defaultValue)
	{
		int value;
		
		value=getIntOr(key,defaultValue);
		// Only negative values are replaced, so zero counts as valid: stored "-3" with default 10
		// gives 10, "0" gives 0; a negative default is itself returned unchanged.
		return (value<0)?defaultValue:value;
	} // getPositiveIntOr
	
	/* ------------------------------------------------------------ */
	public final long getLongOr(String key,long defaultValue)
	{
		Object value;
		
		if((value=map.get(key))==null)
		{
			return defaultValue;
		}
		else if(value instanceof Long)
		{
			return ((Long)value).longValue();
		}
		else
		{
			try
			{
				// An Integer stored by putInt is not a Long, so it is parsed from its text and
				// still reads correctly.
				return Long.parseLong(value.toString());
			}
			catch(Exception ignore)
			{
				return defaultValue;
			}
		}
	} // getLongOr
	
	/* ------------------------------------------------------------ */
	public final void put(String key,Object value)
	{
		map.put(key,value);
	} // put
	
	/* ------------------------------------------------------------ */
	public final void putInt(String key,int value)
	{
		// Stored boxed so that getInteger returns it directly without parsing.
		put(key,new Integer(value));
	} // putInt

	/* ------------------------------------------------------------ */
	public final void putLong(String key,long value)
	{
		put(key,new Long(value));
	} // putLong
	
	/* ------------------------------------------------------------ */
	public final Iterator entries()
	{
		// Entries are Map.Entry objects over the live map; removing through the iterator changes
		// this map.
		return map.entrySet().iterator();
	} // entries
	
	/* ------------------------------------------------------------ */
	public final boolean containsKey(String key)
	{
		return map.containsKey(key);
	} // containsKey
	
	/* ------------------------------------------------------------ */
	public final boolean isEmpty()
	{
		return map.isEmpty();
	} // isEmpty
	
	/* ------------------------------------------------------------ */
	public final void remove(String key)
	{
		map.remove(key);
	} // remove
	
	/* ------------------------------------------------------------ */
	public final void clear()
	{
		map.clear();
	} // clear
	
	/* ------------------------------------------------------------ */
	public final int size()
	{
		return map.size();
	} // size
	
	/* ------------------------------------------------------------ */
	public final String toString()
	{
		StringBuffer sb=new StringBuffer(1000);
		Iterator it=map.entrySet().iterator();
		while(it.hasNext())
		{
			// Each entry prints as key=value, followed by CRLF.
			sb.append(it.next()).append("\r\n");
		}
		return sb.toString();
	} // toString
	
	/* ------------------------------------------------------------ */
	public PropertyMap(String[] args,int dummy)
	{
		// Arguments are parsed first so that a path=... argument is in place before normalizePath
		// reads it.
		this(args);
		normalizePath();
	} // PropertyMap

	/* ------------------------------------------------------------ */
	private final void normalizePath()
	{
		// get and normalize path
		String path=getString("path");
		if(path==null)
		{
			// A missing path becomes the absolute form of the current working directory.
			path=new File("").getAbsolutePath();
		}
		int ix=path.length()-1;
		char ch=path.charAt(ix);
		// Either slash style counts as already terminated; otherwise the platform separator is
		// added, so "/home/x" becomes "/home/x/" on Unix.
		if((ch!='/')&&(ch!='\\')&&(ch!=File.separatorChar))
		{
			path=new StringBuffer(ix+2).append(path).append(
			 File.separatorChar).toString();
		}
		put("path",path);
	} // normalizePath

	/* ------------------------------------------------------------ */
	public final void parseSettings(String s,char delim)
	{
		if(s!=null)
		{
			// StringTokenizer skips empty tokens, so "a=1;;b=2" with ';' yields two pairs; each
			// token is then split on its first '='.
			StringTokenizer st=new StringTokenizer(s,String.valueOf(delim));
			while(st.hasMoreTokens())
			{
				parsePair(st.nextToken(),'=');
			}
		}
	} // parseSettings

	/* ------------------------------------------------------------ */
	public final void parseDecodedPair(String s,char delim)
	{
		// Same split as parsePair, but the trimmed value goes through Charsets.decode; the key is
		// neither trimmed nor decoded.
		int ix=s.indexOf(delim);
		if(ix==-1)
		{
			put(s,null);
		}
		else
		{
			put(s.substring(0,ix),Charsets.decode(s.substring(
			 ix+1).trim()));
		}
	} // parseDecodedPair

	/* ------------------------------------------------------------ */
	public final void parsePair(String s,char delim)
	{
		// Splits at the first delimiter only, so "url=a=b" stores url with value "a=b". A token
		// without a delimiter becomes a key mapped to null, which the getters treat as absent but
		// containsKey reports as present.
		int ix=s.indexOf(delim);
		if(ix==-1)
		{
			put(s,null);
		}
		else
		{
			put(s.substring(0,ix),s.substring(ix+1).trim());
		}
	} // parsePair

	/* ------------------------------------------------------------ */
	public PropertyMap(String[] args)
	{
		this();
		if(args!=null)
		{
			// Arguments are applied from last to first, so for a repeated key the earliest wins:
			// {"x=1","x=2"} leaves x=1.
			for(int ix=args.length;--ix>=0;)
			{
				parsePair(args[ix],'=');
			}
		}
	} // PropertyMap

	/* ------------------------------------------------------------ */
	public PropertyMap(String settings,char delim)
	{
		this();
		parseSettings(settings,delim);
	} // PropertyMap

	/* ------------------------------------------------------------ */
	public Map map;

	/* ------------------------------------------------------------ */
	public PropertyMap(int dummy)
	{
		// Equivalent to the no-argument constructor, giving an unordered map; the int is ignored.
		this();
	} // PropertyMap
} // PropertyMap
