/*
 * Holds the user's order list. Each Order carries its id, creation time, status, amounts, payment
 * mode, delivery address and product lines, all readable through getters only, so nothing here
 * changes an order after it is filled.
 */
package com.ralnovia;

import java.util.ArrayList;

/**
 * The user's orders. Amounts are whole-number strings; created_at starts "yyyy-MM-dd".
 */
public class OrderModel {
    private ArrayList<Order> data;

    public ArrayList<Order> getData() {
        return data;
    }

    /**
     * Static nested, so an Order needs no enclosing OrderModel instance.
     */
    static class Order {
        private String order_id;
        private String created_at;
        private String status;
        private String total_amount;
        private String delivery_charge;
        private String payment_mode;
        /**
         * Reuses UserData's Address type, so an order's address has the same shape as a profile
         * address.
         */
        private UserData.Address address;
        /**
         * One Product per ordered line, with its own quantity and sale price as text.
         */
        private ArrayList<Product> products;

        public String getOrder_id() {
            return order_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getStatus() {
            return status;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public String getDelivery_charge() {
            return delivery_charge;
        }

        public String getPayment_mode() {
            return payment_mode;
        }

        public UserData.Address getAddress() {
            return address;
        }

        public ArrayList<Product> getProducts() {
            return products;
        }
    }
}
