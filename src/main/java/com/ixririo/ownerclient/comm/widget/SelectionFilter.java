/*
 * Predicate deciding, for an item position, whether that item is let through.
 */
package com.ixririo.ownerclient.comm.widget;

public interface SelectionFilter {

  /**
   * 是否可以通过
   */
  boolean accept( int position );

}
