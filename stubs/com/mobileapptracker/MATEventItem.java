// Stand-in for MobileAppTracker's event item (com.mobileapptracker.MATEventItem), which is not served.
package com.mobileapptracker;

public class MATEventItem {
    public double revenue;

    public MATEventItem(String item, int quantity, double unitPrice, double revenue) {
        this.revenue = revenue;
    }
}
