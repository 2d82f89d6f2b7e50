/*
 * A single callback with no arguments; it signals readiness and carries no cell data itself.
 */
package cn.jiguang.cell;

/** Told by CellInfoCollector when fresh cell info has been collected. */
public interface CellInfoCallback {
    void onCellInfoReady();
}
