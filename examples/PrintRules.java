/*
 * Prints the credit-card bill recognition rules from ParseEmail01003007 as JSON, wrapping stdout
 * in a UTF-8 autoflushing stream so the CJK text survives any locale.
 */
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import cn.com.xy.sms.sdk.Iservice.ParseEmail01003007;

/**
 * Prints the recognition rules for the credit-card bill email as one JSON document. The output
 * is UTF-8 whatever the terminal's locale, so the CJK text in it shows as written.
 */
public class PrintRules {
	public static void main(String[] args) {
		PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
		out.println(ParseEmail01003007.getRecerJson());
	}
}
