/*
 * Thin wrapper over the JGoodies CellConstraints. Each method builds a fresh CellConstraints and
 * calls its setter of the same name on it, so no constraint object is shared between components.
 * cell and at are aliases of xy, and cellSpanning is an alias of xyw.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;

/**
 * Hands out a new CellConstraints for each cell of a FormLayout.
 */
public class CellConstraintsFactory
{
    /* ------------------------------------------------------------ */
    public final CellConstraints xy(int col,int row)
    {
        // Columns and rows are 1-based, as in FormLayout: xy(3,1) puts the component in the third
        // column of the first row.
        return new CellConstraints().xy(col,row);
    } // xy

    /* ------------------------------------------------------------ */
    public final CellConstraints xy(int col,int row,String alignments)
    {
        // alignments is the CellConstraints string, horizontal first and vertical second, for
        // example "left, top".
        return new CellConstraints().xy(col,row,alignments);
    } // xy

    /* ------------------------------------------------------------ */
    public final CellConstraints xyw(int col,int row,int colSpan)
    {
        // colSpan counts the first column too: xyw(1,3,5) covers columns 1 to 5 of row 3.
        return new CellConstraints().xyw(col,row,colSpan);
    } // xyw

    /* ------------------------------------------------------------ */
    public final CellConstraints xywh(int col,int row,int colSpan,int rowSpan)
    {
        // rowSpan counts the same way: xywh(2,1,1,3) covers rows 1 to 3 of column 2.
        return new CellConstraints().xywh(col,row,colSpan,rowSpan);
    } // xywh

    /* ------------------------------------------------------------ */
    public final CellConstraints xywh(int col,int row,int colSpan,int rowSpan,String alignments)
    {
        return new CellConstraints().xywh(col,row,colSpan,rowSpan,alignments);
    } // xywh

    /* ------------------------------------------------------------ */
    public final CellConstraints cell(int col,int row)
    {
        return xy(col,row);
    } // cell

    /* ------------------------------------------------------------ */
    public final CellConstraints cellSpanning(int col,int row,int colSpan)
    {
        return xyw(col,row,colSpan);
    } // cellSpanning

    /* ------------------------------------------------------------ */
    public final CellConstraints at(int col,int row)
    {
        return xy(col,row);
    } // at
} // CellConstraintsFactory
