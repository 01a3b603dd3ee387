// Stand-in for MobileAppTracker's event item (com.mobileapptracker.MATEventItem), which is not served.
package com.mobileapptracker;

public class MATEventItem {
    /** revenue */
    public double d;

    public MATEventItem(String item, int quantity, double unitPrice, double revenue) {
        this.d = revenue;
    }
}
