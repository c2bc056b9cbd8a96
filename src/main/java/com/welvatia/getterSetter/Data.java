/*
 * A plain holder used for two kinds of rows. The address fields feed PlaceOrderAddressAdp, and the
 * product fields are filled by DatabaseHelper and shown by PlaceOrderProductAdp. Each instance
 * fills only one group, and the other group stays null.
 */
package com.welvatia.getterSetter;

/**
 * One row of a list: a saved delivery address, or a product in the cart.
 */
public class Data {

    /**
     * addID is the only address field that the address row's text leaves out.
     */
    private String addID, addUserName, addUserMobile, addUserAddress, addUserLandmark, addUserPinCode;
    /**
     * These are kept as the text read from the cart table's TEXT columns.
     */
    private String productName, quantity, price;

    public String getAddID() { return addID; }
    public void setAddID(String addID) { this.addID = addID; }

    public String getAddUserName() { return addUserName; }
    public void setAddUserName(String addUserName) { this.addUserName = addUserName; }

    public String getAddUserMobile() { return addUserMobile; }
    public void setAddUserMobile(String addUserMobile) { this.addUserMobile = addUserMobile; }

    public String getAddUserAddress() { return addUserAddress; }
    public void setAddUserAddress(String addUserAddress) { this.addUserAddress = addUserAddress; }

    public String getAddUserLandmark() { return addUserLandmark; }
    public void setAddUserLandmark(String addUserLandmark) { this.addUserLandmark = addUserLandmark; }

    public String getAddUserPinCode() { return addUserPinCode; }
    public void setAddUserPinCode(String addUserPinCode) { this.addUserPinCode = addUserPinCode; }

    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }

    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }

    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
}
