/*
 * Callback that receives a GridOp to apply to its target.
 */
package app.gridlayout;

public interface GridOpListener {

    void onGridOpChange(GridOp gridOp);

}
