/*
 * The table is built on the first get and then kept; if reading fails it stays empty, and every
 * get returns null.
 */
package garmelix.font;

import java.io.IOException;
import java.util.Hashtable;

import garmelix.Main2;
import garmelix.net.NetClient;

/**
 * The game's texts by id, read once from /garmelix/res/strings.txt, a line "id=text" each.
 */
public final class StringTable {
	private static Hashtable texts;
	
	public static String get(int id) {
		if (texts == null) {
			texts = new Hashtable();
			try {
				String[] lines = Main2.readLines("/garmelix/res/strings.txt");
				for (int i=0; i<lines.length; i++) {
					int cut = lines[i].indexOf('=');
					// Only the first '=' splits the line, so a text may itself contain '='; the
					// part before it is parsed as an int id.
					texts.put(Integer.valueOf(lines[i].substring(0, cut)), lines[i].substring(cut+1));
				}
			} catch (IOException e) {
				NetClient.log("StringTable "+e.toString());
			}
		}
		return (String) texts.get(new Integer(id));
	}
}
