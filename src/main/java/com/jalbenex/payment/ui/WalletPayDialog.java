/*
 * Shows a wallet payment summary built from an AuthResponse: user name, description, price in the
 * order currency, points needed, any shortfall, and the selected wallet's balances. The
 * constructor binds the layout's views, fills them through updateViews when a wallet is selected,
 * and attaches listeners for the collapsible section, the pay button and the other-wallets link.
 * Package-private fields are shared with those listeners and with WalletPayCallback. Whenever the
 * chooser calls that callback's onCancel, updateViews re-reads the wallet and the wallet list from
 * the auth response.
 */
package com.jalbenex.payment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbenex.payment.callback.PaymentCallback;
import com.jalbenex.payment.model.AuthResponse;
import com.jalbenex.payment.model.WalletAccount;
import com.jalbenex.payment.util.PaymentUtils;
import com.jalbenex.payment.util.ResourceHelper;

import java.util.ArrayList;

public final class WalletPayDialog extends BaseDialog
{
  private View view;
  private LayoutInflater inflater;
  private TextView emailText;
  private TextView descriptionText;
  private TextView pointsText;
  private String description;
  private TextView needPointsText;
  private TextView ownPointsText;
  private TextView balanceStateText;
  private RelativeLayout folderRoot;
  private TextView otherWalletsText;
  private RelativeLayout otherWalletsLayout;
  /**
   * Read and toggled by FolderClickListener, together with folderImage and pointOperatorText.
   */
  LinearLayout folderContent;
  ImageButton folderImage;
  TextView pointOperatorText;
  /**
   * Created only when a wallet is selected at construction; otherwise it stays null.
   */
  WalletSelectDialog walletChooser;
  private Button payButton;
  /**
   * The last visibility that FolderClickListener read from folderContent.
   */
  int folderVisibility;
  private WalletAccount wallet;
  /**
   * Replaced by the auth response's list in the constructor and in updateViews;
   * OtherWalletsClickListener reads its size.
   */
  ArrayList wallets = new ArrayList();
  private TextView moneyTypeText;
  private AuthResponse paymentData;
  private LinearLayout balanceLayout;

  public WalletPayDialog(Context context, PaymentCallback callback, AuthResponse authResponse, String description)
  {
    super(context, callback);

    this.inflater = LayoutInflater.from(context);
    this.paymentData = authResponse;
    this.description = description;
    this.view = this.inflater.inflate(ResourceHelper.getLayoutId(context, "mol_wall_pay"), null);
    this.folderRoot = ((RelativeLayout)this.view.findViewById(ResourceHelper.getId(context, "isfolder")));
    this.folderContent = ((LinearLayout)this.view.findViewById(ResourceHelper.getId(context, "folder_content")));
    this.folderImage = ((ImageButton)this.view.findViewById(ResourceHelper.getId(context, "folder_image")));

      this.otherWalletsText = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "other_wallets")));
      this.pointsText = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "mol_pay_points")));
      this.emailText = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "mol_email")));
      this.payButton = ((Button)this.view.findViewById(ResourceHelper.getId(context, "mol_wallet_pays")));
      this.descriptionText = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "descriptionId")));
      this.needPointsText = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "mol_you_need_points")));
      this.ownPointsText = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "mol_you_own_points")));
      this.otherWalletsLayout = ((RelativeLayout)this.view.findViewById(ResourceHelper.getId(context, "other_wallets_btn")));
      this.balanceLayout = ((LinearLayout)this.view.findViewById(ResourceHelper.getId(context, "mol_is_banlance")));
      this.balanceStateText = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "balance_state")));
      this.pointOperatorText = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "point_opertor")));
      this.moneyTypeText = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "mol_money_type")));

      setContentView(this.view);
      this.wallets = this.paymentData.getWallets();

      this.emailText.setText("(" + this.paymentData.getUserName() + ")");
      this.descriptionText.setText(this.description);
      this.wallet = this.paymentData.getWallet();
      // The other-wallets row appears only with two or more wallets, the same count
      // OtherWalletsClickListener needs before it opens the chooser.
      if (this.wallets.size() > 1)
        this.otherWalletsLayout.setVisibility(View.VISIBLE);
      else {
        this.otherWalletsLayout.setVisibility(View.GONE);
      }

      // updateViews dereferences the selected wallet, so it is called only when one exists.
      // Without a wallet, the summary fields keep their layout text and no chooser is made.
      if (this.wallet != null) {
        updateViews(context);
        this.walletChooser = new WalletSelectDialog(context,  this.wallets, new WalletPayCallback(this, context));
      }

      this.folderRoot.setOnClickListener(new FolderClickListener(this, context));
      // The pay button reports to the outer callback, while the chooser gets a WalletPayCallback
      // bound to this dialog.
      this.payButton.setOnClickListener(new PayClickListener(this, callback));
      this.otherWalletsText.setOnClickListener(new OtherWalletsClickListener(this, context));
  }

  private void refreshViews() {
    this.wallets = this.paymentData.getWallets();

    this.emailText.setText("(" + this.paymentData.getUserName() + ")");
    this.descriptionText.setText(this.description);
    this.wallet = this.paymentData.getWallet();
    if (this.wallets.size() > 1)
      this.otherWalletsLayout.setVisibility(View.VISIBLE);
    else
      this.otherWalletsLayout.setVisibility(View.GONE);
  }

  /**
   * Re-reads the wallet and list from paymentData on each call, so it shows whatever the auth
   * response reports at that moment. The price line pairs the response's currency code with
   * formatAmount of its amount, and the balance line shows the wallet's points plus the wallet's
   * own currency and amount.
   */
  final void updateViews(Context context)
  {
    this.wallet = this.paymentData.getWallet();
    this.wallets = this.paymentData.getWallets();
    this.moneyTypeText.setText(this.paymentData.getWallet().getName());
    this.pointsText.setText(this.paymentData.getCurrencyCode() + " " + PaymentUtils.formatAmount(this.paymentData.getAmount()));
    this.emailText.setText("(" + this.paymentData.getUserName() + ")");
    this.descriptionText.setText(this.description);
    this.needPointsText.setText(PaymentUtils.formatCount(this.wallet.getPayablePoints()) + " MOLPoints");
    // Not enough points in the wallet: show the shortfall and disable paying
    if (this.wallet.getPayablePoints() - this.wallet.getPointsBalance() > 0)
    {
      // The shortfall is payablePoints minus pointsBalance. With 500 payable and 300 held it is
      // 200, so 200 is shown here. With 300 payable and 500 held it is -200, which takes the else
      // branch, shows 0 and enables paying. Equal values also count as enough.
      this.ownPointsText.setText(PaymentUtils.formatCount(this.wallet.getPayablePoints() - this.wallet.getPointsBalance()) + " MOLPoints");
      this.balanceLayout.setVisibility(View.VISIBLE);
      this.payButton.setEnabled(false);
      this.payButton.setBackgroundResource(ResourceHelper.getDrawableId(context, "mol_btn_unable"));
    } else {
      this.ownPointsText.setText("0 MOLPoints");
      this.balanceLayout.setVisibility(View.GONE);
      this.payButton.setEnabled(true);
      this.payButton.setBackgroundResource(ResourceHelper.getDrawableId(context, "mol_btn_bg"));
    }
    this.balanceStateText.setText("Balance: " + PaymentUtils.formatCount(this.wallet.getPointsBalance()) + " MOLPoints / " + this.wallet.getCurrencyCode() + " " + PaymentUtils.formatAmount(this.wallet.getAmountBalance()));
  }
}
