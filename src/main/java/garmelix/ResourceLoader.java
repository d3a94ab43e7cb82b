/*
 * An id is an index into images, so it stays valid for the whole run, and a name loaded a second
 * time returns the same id without reading the file again.
 */
package garmelix;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import garmelix.net.NetClient;

/**
 * Loads the images of the jar. load gives each file under /garmelix/res/ an id and reads it once.
 */
public final class ResourceLoader {
    private static final Hashtable ids = new Hashtable();
    private static final Vector images = new Vector();

    public static Image loadImage(String path) throws IOException {
        return Image.createImage(path);
    }

    public static short load(String name) {
        Integer id = (Integer) ids.get(name);
        if (id == null) {
            try {
                images.addElement(loadImage("/garmelix/res/" + name));
            } catch (IOException e) {
                NetClient.log("load " + name + " " + e.toString());
                // The name is not recorded on failure, so a later load of it tries the file again.
                return -1;
            }
            // The image was just appended, so its index is the last one.
            id = new Integer(images.size() - 1);
            ids.put(name, id);
        }
        return (short) id.intValue();
    }

    public static Image image(short id) {
        return (Image) images.elementAt(id);
    }
}
