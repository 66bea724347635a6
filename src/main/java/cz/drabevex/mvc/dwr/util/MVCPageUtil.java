package cz.drabevex.mvc.dwr.util;

import org.directwebremoting.ScriptSessions;

/**
 * Úlohy, které posílají skript stránkám vybraným v {@link org.directwebremoting.Browser}.
 */
public final class MVCPageUtil {

	private MVCPageUtil() {
	}

	/**
	 * Pošle stránce skript.
	 */
	public static class AddScriptTask implements Runnable {

		private final String script;

		public AddScriptTask(String script) {
			this.script = script;
		}

		@Override
		public void run() {
			ScriptSessions.addScript(this.script);
		}
	}

	/**
	 * Zavolá na stránce funkci s parametry.
	 */
	public static class AddCallTask implements Runnable {

		private final String function;

		private final Object[] args;

		public AddCallTask(String function, Object[] args) {
			this.function = function;
			this.args = args;
		}

		@Override
		public void run() {
			ScriptSessions.addFunctionCall(this.function, this.args);
		}
	}
}
