// Stand-in for LG U+ In-App Billing's item information (com.feelingk.lguiab.vo.ProductItemInfo); raven only receives it.
package com.feelingk.lguiab.vo;

public class ProductItemInfo
{
}
