/*
 * Builds a command request from a method name and a parameter object holding an app id, an
 * optional action and a list of product ids. Both classes have private constructors, so instances
 * come only from the static factories.
 */
package net.zalvovan.m.billing.raven.impl.kr.tstore;

import java.util.ArrayList;
import java.util.List;

public class CommandRequest {
	public final String method;
	public final Parameter param;
	
	public static class Parameter {
		public final String appid;
		public final String action;
		/**
		 * Filled once by the constructor in argument order. A null varargs array leaves it empty.
		 */
		public final List<String> product_id = new ArrayList<String>();
		
		private Parameter(final String appid, final String action, final String ... product_ids) {
			this.appid = appid;
			this.action = action;
			
			if(product_ids != null) for(final String pid : product_ids) this.product_id.add(pid);
		}
		private Parameter(final String appid, final String ... product_ids) {
			this.appid = appid;
			this.action = null;
			
			if(product_ids != null) for(final String pid : product_ids) this.product_id.add(pid);
		}
		/**
		 * Varargs form for requests without an action: action stays null.
		 */
		public static Parameter makeParam(final String appid, final String ... product_ids) {
			return new Parameter(appid, product_ids);
		}
		public static Parameter makeParam(final String appid, final String action, final String[] product_ids) {
			return new Parameter(appid, action, product_ids);
		}
	}
	
	private CommandRequest(final String method, final Parameter param) {
		this.method = method;
		this.param = param;
	}
	public static CommandRequest makeRequest(final String method, final Parameter param) {
		return new CommandRequest(method, param);
	}
}
