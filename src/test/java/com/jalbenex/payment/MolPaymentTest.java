package com.jalbenex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbenex.payment.ui.MessageDialog;
import com.jalbenex.payment.ui.PinInputDialog;
import com.jalbenex.payment.ui.WalletPayDialog;
import com.jalbenex.payment.util.ResourceHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.HostRun;
import host.MolServer;
import host.StandInServer;
import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.ext.NativeProxy;
import net.zalvovan.m.billing.raven.impl.tw.MOLWalletIAP;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// MOLPoints: raven's MOLWallet store through NativeProxy (login, pay dialog, wallet payment, query), the PIN flow
@RunWith(RobolectricTestRunner.class)
public class MolPaymentTest
{
	static final PrintStream stdout = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Activity game;

	@Before
	public void setUp() throws Exception
	{
		StandInServer.start();
		System.setOut(new PrintStream(out, true));
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown()
	{
		System.setOut(stdout);
	}

	// Unity buys 1500 (MYR 15.00) with the MOLWallet store; the store's screen runs and shows the login
	void purchase(String accessToken)
	{
		NativeProxy.createIAP("MOLWallet", false, "GO", "create");
		NativeProxy.initialize(game, "soulking", "GO", "init");
		NativeProxy.purchase(game, "{\"productId\":\"gem100\",\"amount\":\"1500\",\"currencyCode\":\"MYR\",\"userNo\":\"5501\",\"accessToken\":\"" + accessToken + "\"}", 900001, "GO", "buy");
		Robolectric.buildActivity(MOLWalletIAP.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	Dialog dialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	TextView view(String id)
	{
		return (TextView) dialog().findViewById(ResourceHelper.getId(dialog().getContext(), id));
	}

	void login(String email, String password)
	{
		((EditText) view("mol_wallet_email")).setText(email);
		((EditText) view("mol_wallet_pwd")).setText(password);
		view("mol_wallet_pay").performClick();
	}

	// waits for a dialog of that type, its message if a MessageDialog
	String await(Class<? extends Dialog> type) throws Exception
	{
		assertTrue(HostRun.until(() -> type.isInstance(dialog()) && dialog().isShowing()));
		return type == MessageDialog.class ? view("alter_msg").getText().toString() : null;
	}

	// purchases raven keeps (its preferences outlive a test)
	int saved()
	{
		return DataManager.loadTransactions(game) == null ? 0 : DataManager.loadTransactions(game).size();
	}

	JSONObject bought() throws Exception
	{
		assertTrue(HostRun.until(() -> out.toString().contains("UnitySendMessage GO buy ")));
		String s = out.toString();
		return new JSONObject(s.substring(s.indexOf("UnitySendMessage GO buy ") + 24).split("\n")[0]);
	}

	@Test
	public void walletUnpaidByDefault() throws Exception
	{
		int before = saved();
		purchase("mol-secret-soulking");
		login("player@soulking.test", "molpay123");
		await(WalletPayDialog.class);
		assertEquals("1,500 MOLPoints", view("mol_you_own_points").getText().toString());
		view("mol_wallet_pays").performClick();
		assertEquals("Unable to pay due to insufficient funds.", await(MessageDialog.class));
		view("mol_affirm").performClick();
		assertEquals("{\"code\":3,\"msg\":\"40008 : Insufficient funds.\"}", bought().toString());
		assertEquals(before, saved());
	}

	@Test
	public void walletPaidThenQueried() throws Exception
	{
		MolServer.credit(1500);
		int before = saved();
		purchase("mol-secret-soulking");
		login("player@soulking.test", "molpay123");
		await(WalletPayDialog.class);
		view("mol_wallet_pays").performClick();
		assertTrue(await(MessageDialog.class).startsWith("Congratulation! You have successful paid MYR 15.00 with your MOLPoints Wallet. Remaining balance is 0"));
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog().isShowing());
		view("mol_affirm").performClick();
		JSONObject result = bought(), purchase = new JSONObject(result.getString("purchase"));
		assertEquals(0, result.getInt("code"));
		assertEquals(900001, purchase.getLong("transactionId"));
		assertTrue(purchase.getString("marketTID").startsWith("MP"));
		assertEquals(before + 1, saved());
	}

	@Test
	public void loginInputCancelAndServerError() throws Exception
	{
		purchase("mol-secret-soulking");
		login("player.soulking.test", "molpay123");
		assertEquals("Invalid Email Address.", ShadowToast.getTextOfLatestToast());
		login("player@soulking.test", "short");
		assertEquals("Please enter 6 to 20 Numbers or letters of the password.", ShadowToast.getTextOfLatestToast());
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Cancel the payment?", await(MessageDialog.class));
		view("mol_affirm").performClick();
		assertEquals("A10002 : User cancel the payment.", bought().getString("msg"));

		out.reset();
		purchase("not-the-secret");
		login("player@soulking.test", "molpay123");
		assertEquals("Payment service is currently unavailable. Please try again later.", await(MessageDialog.class));
		view("mol_affirm").performClick();
		assertEquals("40103 : Invalid secret key.", bought().getString("msg"));
	}

	@Test
	public void pinRefusedThenPaid() throws Exception
	{
		Bundle params = new Bundle();
		params.putString("referenceId", "700001");
		params.putInt("amount", 500);
		params.putString("currencyCode", "MYR");
		params.putString("description", "gem10");
		final Bundle[] result = new Bundle[1];
		new MOLPayment(game, "mol-secret-soulking", "soulking").pay(game, params, (mode, bundle) -> result[0] = bundle);
		for (int i = 0; i < 2; i++)
		{
			await(PinInputDialog.class);
			((EditText) view("serial_no")).setText("SN10001");
			((EditText) view("pin_code")).setText("PIN20002");
			view("mol_pin_input").performClick();
			if (i == 0)
			{
				assertEquals("Invalid serial number and pin combination. Please try again.", await(MessageDialog.class));
				view("mol_affirm").performClick();
				MolServer.issuePin("SN10001", "PIN20002");
			}
		}
		assertEquals("Congratulation! You have successful paid MYR 5.00 with your MOLPoints Pin.", await(MessageDialog.class));
		view("mol_affirm").performClick();
		assertEquals("A10000", result[0].getString("result"));
		assertEquals(500, result[0].getInt("amount"));
		assertTrue(result[0].getString("paymentId").startsWith("MP"));
	}
}
