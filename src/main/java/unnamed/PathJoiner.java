package unnamed;

/**
 * Builds a host URL back from the two cache folder levels: the domain name folder and the folder
 * of the rest of the host, e.g. "example" and "www.com" give "http://www.example.com", "example"
 * and "www.com_81" give "http://www.example.com:81", "localhost" and "_" give "http://localhost".
 */
public class PathJoiner {
	public final String join(String domain, String top) {
		// The last '_' marks the port; a trailing '_' alone, as for "localhost", gives no port.
		int u = top.lastIndexOf('_');
		String port = u == -1 || u == top.length() - 1 ? "" : ":" + top.substring(u + 1);
		if (u != -1) top = top.substring(0, u);
		int p = top.lastIndexOf('.');
		StringBuffer sb = new StringBuffer(50).append("http://");
		// An empty rest means the host is the domain name alone.
		if (top.length() == 0) return sb.append(domain).append(port).toString();
		if (p==-1) return sb.append(domain).append('.').append(top).append(port).toString();
		return sb.append(top.substring(0, p+1)).append(domain).append(top.substring(p)).append(port).toString();
	}
}
