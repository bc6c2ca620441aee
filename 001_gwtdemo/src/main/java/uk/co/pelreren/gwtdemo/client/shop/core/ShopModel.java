/*
 * Holds no state; each DesignDetailController creates its own empty instance.
 */
package uk.co.pelreren.gwtdemo.client.shop.core;

public class ShopModel {

}
