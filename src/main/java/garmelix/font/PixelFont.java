package garmelix.font;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import garmelix.Main2;
import garmelix.ResourceLoader;
import garmelix.game.ui.GameScreen;
import garmelix.net.NetClient;

public final class PixelFont {
	/**
	 * Glyph counts per page image, in data-file order. They sum to 224, which covers codes 32 to
	 * 255 after normalization.
	 */
	private static final int[] glyphSplits = new int[]{59, 32, 69, 64};
	private Image[] pages;
	private short[] fileData;
	public int lineHeight;
	
	public PixelFont(String prefix, byte height) {
		this(prefix, height, false);
	}
	
	/** Construct PixelFont
	 * @param prefix font name part of the image file names
	 * @param height font height in pixels
	 * @param bold Bold flag
	 */
	public PixelFont(String prefix, byte height, boolean bold) {
		try {
			StringBuffer loadFile = new StringBuffer(height + "pxd");
			if (bold) loadFile.append("Bold");
			
			// This .png is read as raw bytes, not as an image. It holds three entries per glyph:
			// the high and low byte of the glyph's x position, then its width.
			InputStream in = 
				Main2.app.getClass().getResourceAsStream("/garmelix/res/"+loadFile+".png");
			byte[] tmpFile = Main2.readBytes(in);
			in.close();
			
			//copy data to short[], in order to treat bytes as unsigned
			fileData = new short[tmpFile.length];
			//ensure byte values aren't negative
			for (int i=0, len=fileData.length; i<len; i++)
				fileData[i] = (short)(tmpFile[i] & 0xff);

			//build image file name prefix
			loadFile = new StringBuffer("/garmelix/res/" + height + "px" + prefix);
			if (bold) loadFile.append("Bold");

			//load images into array
			pages = new Image[glyphSplits.length];
			//page loading loop
			for (int i=0; i<glyphSplits.length; i++)
				pages[i] = 
					ResourceLoader.loadImage(loadFile+"_"+(i+1)+".png");
			
			//calculate line height
			lineHeight= GameScreen.imageHeight(pages[0])-1;
		} catch (Exception e) { 
			// If loading fails, the fields stay null and lineHeight stays 0. charWidth and
			// drawChar then catch the errors and return 0.
			NetClient.log("Font loading error: "+e.toString());
		}
	}
	
	/**
	 * Determine the width of the specified string printed in pixel font.
	 * @param str String
	 * @return width
	 */
	public final int stringWidth(String str) {
		if (str == null)
			return 0;
		//sum up char widths plus one pixel spacing
		int width = 0;
		for (int jj=0; jj<str.length(); jj++)
			width+= charWidth(str.charAt(jj)) + 1;
		// Drops the spacing after the last char, so widths 3 and 4 give 3+1+4 = 8. An empty string
		// yields -1.
		return width-1;
	}
	/**
	 * Draw a string in the pixel font.
	 * @param g MIDP Graphics instance
	 * @param str string to draw
	 * @param x anchor x coordinate
	 * @param y anchor y coordinate
	 * @param anc anchor flags
	 */
	public final void drawString(Graphics g, String str, int x, int y, int anc) {
		if (g == null || str == null)
			return;
		
		//save previous clip state
		final int clipX= GameScreen.getClipX(g);
		final int clipY= GameScreen.getClipY(g);
		final int clipW= GameScreen.getClipWidth(g);
		final int clipH= GameScreen.getClipHeight(g);
		
		//handle horizontal alignment
		if ((anc&Graphics.HCENTER) == Graphics.HCENTER)
			x-= this.stringWidth(str)/2;
		else if ((anc&Graphics.RIGHT) == Graphics.RIGHT)
			x-= this.stringWidth(str);
		
		//handle vertical alignment
		if ((anc&Graphics.VCENTER) == Graphics.VCENTER)
			y-= lineHeight/2;
		else if((anc&Graphics.BOTTOM) == Graphics.BOTTOM)
			y-= lineHeight;
		
		//draw string char-by-char
		final int len= str.length();
		for (int jj=0; jj<len; jj++)
			x+= drawChar(g, str.charAt(jj), x, y,
				clipX, clipY, clipW, clipH) + 1;
		
		//restore previous clip state
		g.setClip(clipX, clipY, clipW, clipH);
	}
	
	/**
	 * Codes above 848 are shifted down, so 1040 becomes 192. Anything still outside 32..255 draws
	 * as a space.
	 */
	private static int normalizeChar(int cc) {
		//rewrite upper Cyrillic
		if (cc > 848)
			cc-= 848;
		// check char in range
		if (cc < 32 || cc >= 256)
			cc= 32;
		return cc;
	}
	
	/** Retrieve char width from datafile
	 * 
	 * @param ch char
	 * @return width
	 */
	private int charWidth(char ch) {
		//array fetching might throw an exception
		try {
			return fileData[(normalizeChar(ch) - 32)*3 + 2];
		} catch (Exception e) {
			NetClient.log("charWidth"+e.toString());
			return 0;
		}
	}
	
	/**
	 * Draw a single character in the pixel font
	 * @param g MIDP Graphics instance
	 * @param ch the character to draw
	 * @param x leftmost x coordinate where character will be drawn
	 * @param y topmost y coordinate at which character will be drawn
	 * @param clipX X coordinate of clip rectangle to re-set to when done
	 * @param clipY Y coordinate of clip rectangle to re-set to when done
	 * @param clipW Width of clip rectangle to re-set to when done
	 * @param clipH Height of clip rectangle to re-set to when done
	 * @return character width
	 */
	private final int drawChar(Graphics g, char ch, int x, int y,
											int clipX, int clipY, int clipW, int clipH) {
		//array fetching might throw an exception
		try {
			int cc = normalizeChar(ch);

			// char width from data file
			int width = charWidth(ch);
			// index into char array (ascii minus offset past control numbers)
			int fileIndex= cc - 32;

			// pixel offset of the char in the data file
			int pagePointer= 256 * fileData[fileIndex*3] +
										fileData[fileIndex*3 + 1];
						
			// find the page holding the char and its index within that page
			int page=0;
			// After this loop, fileIndex is the index within the page, so cc-32-fileIndex is that
			// page's first glyph.
			while (page < glyphSplits.length && fileIndex >= glyphSplits[page]) {
				//skip the chars of the current page
				fileIndex -= glyphSplits[page];
				page++;
			}
			
			//get starting point of current page in datafile
			int pageOffset= 256 * fileData[(cc - 32 - fileIndex)*3] +
											fileData[(cc - 32 - fileIndex)*3 + 1];
			
			// Positions run across all pages, so subtracting the page's first position gives the x
			// within this image, e.g. 300-260 = 40.
			int xOffset= pagePointer - pageOffset;
			
			//re-set clip area
			g.setClip(clipX, clipY, clipW, clipH);
			// The clip is reset first because clipRect only narrows it. The result shows just this
			// glyph's cell of the page strip.
			g.clipRect(x, y, width, lineHeight);
			
			//draw char to screen
			GameScreen.drawImage(g, pages[page], x-xOffset, y-1, 
				Graphics.LEFT|Graphics.TOP);
			
			return width;
		} catch (Exception e) {
			NetClient.log("drawChar"+e.toString());
			return 0;
		}
	}
}
