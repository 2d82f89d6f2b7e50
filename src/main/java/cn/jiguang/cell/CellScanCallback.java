/*
 * The same shape as CellInfoCallback, one method with no arguments, here marking the end of a
 * scan.
 */
package cn.jiguang.cell;

/** Told by CellInfoCollector when a cell scan has finished. */
public interface CellScanCallback {
    void onCellInfoReady();
}
