/*
 * Stand-in for the IGAWorks commerce constants that purchase tracking passes.
 */
package com.igaworks.commerce;

public class IgawCommerce {
    public enum Currency { KR_KRW }

    public enum IgawPaymentMethod { MobilePayment }
}
