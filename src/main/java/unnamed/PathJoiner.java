package unnamed;

/**
 * Builds a host URL back from the two cache folder levels: the domain name folder and the folder
 * of the rest of the host, e.g. "example" and "www.com" give "http://www.example.com".
 */
public class PathJoiner {
	public final String join(String domain, String top) {
		int p = top.lastIndexOf('.');
		StringBuffer sb = new StringBuffer(50).append("http://");
		if (p==-1) return sb.append(domain).append('.').append(top).toString();
		return sb.append(top.substring(0, p+1)).append(domain).append(top.substring(p)).toString();
	}
}
