package com.minetia.aquapets.utilities;

import java.util.List;

/**
 * The server's sales, one list per shop (Gson target of SalesDataModel).
 */
public class Sales {
	public List<SaleItem> rods;
	public List<SaleItem> baits;
	public List<SaleItem> foods;
	public List<SaleItem> backgrounds;
}
