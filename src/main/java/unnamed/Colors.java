package unnamed;

import java.awt.Color;

public class Colors {

	public static final Color LIGHT_GRAY = new Color(204, 204, 204);
	/** These three aliases refer to the same Color object as LIGHT_GRAY. */
	public static final Color SHADOW_COLOR = LIGHT_GRAY;
	public static final Color GRID_COLOR = LIGHT_GRAY;
	public static final Color SEPARATOR_COLOR = LIGHT_GRAY;

	static {
		// These instances are created and discarded; nothing keeps a reference to them.
		new Color(204, 204, 204);
		new Color(255, 251, 203);
	}
}
