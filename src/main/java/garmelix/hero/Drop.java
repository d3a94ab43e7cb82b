/*
 * HeroCatalog builds one Drop per hero line from that line's reward pairs.
 */
package garmelix.hero;

/** What a point on a hero gives: rewards are {skill id, amount} pairs. */
public final class Drop {
    public int[][] rewards;
}
