/*
 * The constructor reads the file once through Main2.readLines, splits each line at spaces and
 * sorts it into heroes or skills. drops grows only on hero lines, so drops[i] belongs to
 * heroes[i]. Main2 keeps the result in current and hands its drops array to the screen.
 */
package garmelix.game.data;

import java.io.IOException;
import java.util.Vector;

import garmelix.Main2;
import garmelix.hero.Drop;
import garmelix.net.NetClient;

/**
 * The heroes and skills of the player, read from a text file with a line for each:
 * "hero id name level" followed by the hero's drop rewards as "skill-id amount" pairs, or
 * "skill id name level".
 */
public final class HeroCatalog {
    public static HeroCatalog current;
    public Entry[] heroes;
    public Entry[] skills;
    /** One Drop for each hero, in the same order. */
    public Drop[] drops;

    public static final class Entry {
        public int id;
        public String name;
        public int level;
    }

    public HeroCatalog(String path) {
        Vector heroList = new Vector();
        Vector skillList = new Vector();
        Vector dropList = new Vector();
        try {
            String[] lines = Main2.readLines(path);
            for (int i = 0; i < lines.length; i++) {
                String[] fields = Main2.split(lines[i], ' ');
                Entry entry = new Entry();
                entry.id = Integer.parseInt(fields[1]);
                entry.name = fields[2];
                entry.level = Integer.parseInt(fields[3]);
                // Any first word other than "hero" makes the line a skill, and any fields after
                // its fourth are ignored.
                if (!fields[0].equals("hero")) {
                    skillList.addElement(entry);
                    continue;
                }
                heroList.addElement(entry);
                Drop drop = new Drop();
                // The pairs follow the four fixed fields: a line of 8 fields gives (8 - 4) / 2 = 2
                // rewards, read from fields 4,5 and 6,7, and a lone trailing field is dropped by
                // the division.
                drop.rewards = new int[(fields.length - 4) / 2][];
                for (int r = 0; r < drop.rewards.length; r++)
                    drop.rewards[r] = new int[]{Integer.parseInt(fields[4 + 2 * r]), Integer.parseInt(fields[5 + 2 * r])};
                dropList.addElement(drop);
            }
        } catch (IOException e) {
            // Only readLines throws here, before any line is parsed, so a failed read leaves all
            // three arrays empty.
            NetClient.log("HeroCatalog " + e.toString());
        }
        heroes = new Entry[heroList.size()];
        heroList.copyInto(heroes);
        skills = new Entry[skillList.size()];
        skillList.copyInto(skills);
        drops = new Drop[dropList.size()];
        dropList.copyInto(drops);
    }

    /**
     * A linear scan that returns the first entry with that id, or null when none has it.
     */
    public static Entry find(Entry[] entries, int id) {
        for (int i = 0; i < entries.length; i++)
            if (entries[i].id == id)
                return entries[i];
        return null;
    }
}
