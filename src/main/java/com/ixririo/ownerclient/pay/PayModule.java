/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.ixririo.ownerclient.pay;

public class PayModule {
}
