/*
 * Stand-in for the billing library's PurchaseInfo (com.anjlab.android.iab.v3): the details of a purchase, which the
 * billing stand-in never completes, so it has no members.
 */
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
}
