/*
 * Reads INI-style text into nested ListPropertyMap objects. A '[' line opens a section, and a
 * recursive call parses its contents until a ']' line; key=value lines become entries. When a key
 * or section name appears again, its entry becomes a List holding every value in order of
 * appearance. A read error is reported through UiResources.printError, and whatever was parsed so
 * far is returned.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IniReader {

	public final ListPropertyMap load(final BufferedReader reader, final boolean strict) {
		ListPropertyMap properties = parse(reader, strict);
		try {
			// The reader is closed after parsing finishes, and a failed close is ignored.
			reader.close();
		} catch (IOException e) {}
		return properties;
	}

	private final ListPropertyMap parse(final BufferedReader reader, final boolean strict) {
		ListPropertyMap properties = new ListPropertyMap(strict);
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// empty lines are treated like comments
				char c = '#';
				int length = line.length();
				// A ']' line ends this level; at the top level it ends reading.
				if (length >= 1 && (c = line.charAt(0)) == ']')
					return properties;
				if (length >= 2 && c == '[') {
					String section = line.substring(1).trim();
					ListPropertyMap subproperty = parse(reader, strict);
					Object content;
					if ((content = properties.getRaw(section)) == null)
						properties.put(section, subproperty);
					else if (content instanceof List)
						((List) content).add(subproperty);
					else {
						List list = new ArrayList();
						list.add(content);
						list.add(subproperty);
						properties.put(section, list);
					}
				} else {
					int index;
					// Skips lines shorter than 3 characters, comments, and lines with no '=' after
					// the first character; lines with an empty value are skipped just below.
					if (length < 3 || c == '#' || (index = line.indexOf('=', 1)) < 1)
						continue;
					String key = line.substring(0, index).trim();
					String value;
					if ((value = line.substring(index + 1).trim()).length() <= 0)
						continue;
					Object content;
					if ((content = properties.getRaw(key)) == null)
						properties.put(key, value);
					else if (content instanceof List)
						((List) content).add(value);
					else {
						List list = new ArrayList();
						list.add(content);
						list.add(value);
						properties.put(key, list);
					}
				}
			}
		} catch (Exception e) {
			UiResources.printError("load property", e);
		}
		return properties;
	}
}
