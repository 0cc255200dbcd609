/*
 * Adds a lookup that returns a List for any key: null when the key is absent or mapped to null,
 * the stored List itself, or a new one-element list around any other value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ListPropertyMap extends PropertyMap
{
	public ListPropertyMap(boolean ordered)
	{
		super(ordered);
	}

	/* ------------------------------------------------------------ */
	public final List getList(String key)
	{
		Object result;
		List list;
		
		result=super.getRaw(key);
		if(result==null)
		{
			list=null;
		}
		else if(result instanceof List)
		{
			list=(List)result;
		}
		else
		{
			// The wrapper is built on each call and is not stored back, so adding to it leaves the
			// map unchanged.
			list=new ArrayList(1);
			list.add(result);
		}
		return list;
	} // getList
} // ListPropertyMap
