/*
 * Plain data holder for one item's name, price strings and long price.
 */
package com.calratec.sdk.i;

public class InventoryInfo {

	public String sku_name = "";
	public String sku_price = "";
	public String sku_currencycode = "";
	public long sku_priceIncents = 0;
}
