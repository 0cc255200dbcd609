package unnamed;

/**
 * A small triangle pointing down: expanded tree nodes.
 */
public class TreeIcon extends TriangleIcon
{
    // the argument is ignored
    public TreeIcon(Object o) {
        // The corners are (0,2), (8,2) and (4,6): a flat top edge with the point at the bottom.
        super(new int[] { 0, 8, 4 }, new int[] { 2, 2, 6 });
    }
}
