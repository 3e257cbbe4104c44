// Example: the MOLPoints library's PIN payment and query, called as raven's MOLWalletIAP calls the library (the game's
// application code and secret); the user then acts on the dialogs with type/click/back.
//   host.MolPayments.pay <referenceId> <amount> <currency>   the PIN dialog (serial_no, pin_code, mol_pin_input)
//   host.MolPayments.query <referenceId>                     the server's payment of that reference
// Each prints the listener's result: "MOLPayment <mode> {key=value, ...}".
package host;

import android.app.Activity;
import android.os.Bundle;

import com.jalbenex.payment.MOLPayment;
import com.jalbenex.payment.PaymentListener;

import java.util.Map;
import java.util.TreeMap;

public class MolPayments
{
	static final String APPLICATION_CODE = "soulking", SECRET = "mol-secret-soulking";

	public static void pay(Activity activity, String referenceId, int amount, String currency)
	{
		Bundle params = new Bundle();
		params.putString("referenceId", referenceId);
		params.putInt("amount", amount);
		params.putString("currencyCode", currency);
		params.putString("description", "PIN payment " + referenceId);
		new MOLPayment(activity, SECRET, APPLICATION_CODE).pay(activity, params, printer());
	}

	public static void query(Activity activity, String referenceId)
	{
		Bundle params = new Bundle();
		params.putString("referenceId", referenceId);
		new MOLPayment(activity, SECRET, APPLICATION_CODE).paymentQuery(activity, params, printer(), false);
	}

	static PaymentListener printer()
	{
		return (mode, result) ->
		{
			Map<String, Object> shown = new TreeMap<>();
			for (String key : result.keySet())
				shown.put(key, result.get(key));
			System.out.println("MOLPayment " + mode + " " + shown);
		};
	}
}
