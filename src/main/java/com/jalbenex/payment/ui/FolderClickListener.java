/*
 * Toggles the collapsible section of a WalletPayDialog: each click shows or hides its content and
 * the operator text together and swaps the arrow image to match.
 */
package com.jalbenex.payment.ui;

import android.content.Context;
import android.view.View;

import com.jalbenex.payment.util.ResourceHelper;

final class FolderClickListener
  implements View.OnClickListener
{
  final WalletPayDialog dialog;
  private final Context context;

  FolderClickListener(WalletPayDialog dialog, Context context)
  {
    this.dialog = dialog;
    this.context = context;
  }

  @Override
  public final void onClick(View clickedView) {
    // The current visibility is copied into the dialog's field before branching. A section that is
    // INVISIBLE matches neither branch, so the click then changes nothing.
    this.dialog.folderVisibility = this.dialog.folderContent.getVisibility();
    if (this.dialog.folderVisibility == View.GONE) {
        this.dialog.folderContent.setVisibility(View.VISIBLE);
        this.dialog.folderImage.setBackgroundResource(ResourceHelper.getDrawableId(this.context, "mol_unfolder"));
        this.dialog.pointOperatorText.setVisibility(View.VISIBLE);
      } else if (this.dialog.folderVisibility == View.VISIBLE) {
        this.dialog.folderContent.setVisibility(View.GONE);
        this.dialog.folderImage.setBackgroundResource(ResourceHelper.getDrawableId(this.context, "mol_folder"));
        this.dialog.pointOperatorText.setVisibility(View.GONE);
      }
  }
}
