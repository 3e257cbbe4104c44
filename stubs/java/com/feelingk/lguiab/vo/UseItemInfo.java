// Stand-in for LG U+ In-App Billing's used-item information (com.feelingk.lguiab.vo.UseItemInfo); raven only receives it.
package com.feelingk.lguiab.vo;

public class UseItemInfo
{
}
