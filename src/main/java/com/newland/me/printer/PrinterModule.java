/*
 * Drives a printer over a device connection by wrapping each operation in a command object and
 * running it through the inherited execute. Text and literal data go out as a single
 * PrintDataCommand. Bitmaps are first reduced to pure black and white by toGrayscale, then cut
 * into horizontal bands of at most maxChunkBytes raster bytes. buildRaster packs each band into a
 * buffer that starts with the six-byte BCD header from buildHeader and sets pixels most
 * significant bit first, and bands are sent top to bottom.
 */
package com.newland.me.printer;

import android.graphics.Bitmap;

import com.newland.me.command.printer.GetStatusCommand;
import com.newland.me.command.printer.InitCommand;
import com.newland.me.command.printer.PaperThrowCommand;
import com.newland.me.command.printer.PrintDataCommand;
import com.newland.me.command.printer.DensityCommand;
import com.newland.me.command.printer.FontSettingCommand;
import com.newland.me.command.printer.LineSpaceCommand;
import com.newland.me.command.printer.WordStockCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtype.module.common.printer.WordStockType;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceConnection;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class PrinterModule extends AbstractModule implements Printer{
	
	/**
	 * Covers only the RGB bits, so alpha is ignored and a pixel counts as white only if red, green
	 * and blue are all 0xff.
	 */
	private int whiteMask = 0xffffff;
	/**
	 * Upper bound on raster bytes per band; rows per band is this divided by bytesPerRow, e.g.
	 * 600/13 = 46 rows for a 100-pixel-wide image.
	 */
	private int maxChunkBytes = 600;
	
	public PrinterModule(DeviceConnection le){
		super(le);
	}
	
	/**
	 * The leftmost pixel takes the most significant bit: x=0 gives bit 7, x=7 gives bit 0, and x=8
	 * starts again at bit 7 of the next byte.
	 */
	private int bitOffset(int x){
		return 7 - x%8;
	}
	
	// 6-byte header: width, height and offset as 2-byte BCD each, followed by the raster bytes
	private byte[] buildHeader(int height,int width,int offset){
		byte[] data = new byte[bytesPerRow(width)*height+6];
		Arrays.fill(data, (byte)0);
		// Each value is zero-padded to four decimal digits and packed into two BCD bytes, e.g.
		// width 100 becomes "0100".
		byte[] widthBcd = ISOUtils.str2bcd(ISOUtils.padleft(width+"", 4, '0'), true);
		byte[] heightBcd = ISOUtils.str2bcd(ISOUtils.padleft(height+"", 4, '0'), true);
		byte[] offsetBcd = ISOUtils.str2bcd(ISOUtils.padleft(offset+"", 4, '0'), true);
		System.arraycopy(widthBcd, 0, data, 0, 2);
		System.arraycopy(heightBcd, 0, data, 2, 2);
		System.arraycopy(offsetBcd, 0, data, 4, 2);
		return data;
	}
	
	/**
	 * Reads bitmap rows start to start+height-1 but writes them from buffer row 0, so each band
	 * stands alone; each non-white pixel sets one bit and white pixels keep the zero fill.
	 */
	private byte[] buildRaster(Bitmap bitmap,int start,int height,int width,int offset){
		byte[] buf = buildHeader(height,width,offset);
		for(int y=start;y<start+height;y++){
			for(int x=0;x<width;x++){
				int index = byteIndex(x, y-start, width);
				int bit = bitOffset(x);
				int pix = bitmap.getPixel(x, y);
				if((pix&whiteMask)!=whiteMask){
					buf[index] = (byte)((1<<bit|buf[index])&0xff);
				}
			}
		}
		java.lang.System.out.println(Dump.getHexDump(buf));
		return buf;
	}
	
	
	/**
	 * Row-major index past the six header bytes: for width 100 (13 bytes per row), pixel x=10 on
	 * row 2 lands at 2*13 + 1 + 6 = 33.
	 */
	private int byteIndex(int x,int y,int width){
		return y*bytesPerRow(width) + x/8 + 6;
	}
	
	
	/**
	 * Rounds the width up to whole bytes so a partial byte at the end of a row still gets space:
	 * width 100 gives 13, width 96 gives 12.
	 */
	private int bytesPerRow(int width){
		int i = width%8;
		return i==0?width/8:width/8+1;
	}
	
	@Override
	public boolean isStandardModule() {
		return false;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_PRINTER;
	}

	@Override
	public PrinterStatus getStatus() {
		GetStatusCommand cmd = new GetStatusCommand();
		GetStatusCommand.StatusResponse status = (GetStatusCommand.StatusResponse) execute(cmd);
		return status.getStatus();
	}

	@Override
	public void init() {
		InitCommand cmd = new InitCommand();
		execute(cmd);
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public void paperThrow(ThrowType throwType, int length) {
		PaperThrowCommand cmd = new PaperThrowCommand(throwType, length);
		execute(cmd);
	}

	@Override
	public void print(String text, long timeout, TimeUnit timeUnit) {
		PrintDataCommand cmd = new PrintDataCommand(text);
		execute(cmd,timeout,timeUnit);
	}

	@Override
	public void print(PrintContext printContext, byte[] literalData,
			long timeout, TimeUnit timeUnit) {
		PrintDataCommand cmd = new PrintDataCommand(printContext,literalData);
		execute(cmd,timeout,timeUnit);
	}

	/**
	 * Returns a mutable ARGB_8888 copy and leaves the input unchanged; luminance (0.3 red, 0.59
	 * green, 0.11 blue) above 95 becomes white and the rest black, with alpha kept, e.g. gray 200
	 * stays white and gray 50 turns black.
	 */
	public Bitmap toGrayscale(Bitmap bmpOriginal){
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();
		 
		Bitmap bmpGrayscale = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
		int aOffset = 0xff<<24;
		int rOffset = 0xff<<16;
		int gOffset = 0xff<<8;
		int bOffset = 0xff;
		for(int y = 0; y < height; ++y) {
		    for(int x = 0; x < width; ++x) {
		        int color = bmpGrayscale.getPixel(x, y);
		        int a = color&aOffset;
		        float r = (float)((color&rOffset)>>16);
		        float g = (float)((color&gOffset)>>8);
		        float b = (float)(color&bOffset);
		        int grey = (int)(0.3*r+0.59*g+0.11*b);
		        grey = grey>95?255:0;
		        grey= a | grey<<16 | grey<<8 | grey;
		        bmpGrayscale.setPixel(x, y, grey);
		    }
		}
		return bmpGrayscale;
	}
	
	@Override
	public void print(Bitmap sbmp, long timeout, TimeUnit timeUnit) {
		// Centers the bitmap in a 384-pixel span: a 200-pixel-wide image gets offset (384-200)/2 =
		// 92.
		print( (384 - sbmp.getWidth()) / 2,sbmp,timeout,timeUnit);
	}
	@Override
	public void print(int offset, Bitmap sbmp, long timeout, TimeUnit timeUnit) {

		// After thresholding, each pixel is either pure black or pure white, which is what the
		// whiteMask test in buildRaster expects.
		sbmp = toGrayscale(sbmp);
		int height = sbmp.getHeight();
		int width = sbmp.getWidth();
		int rowbytes = bytesPerRow(width);
		int chunkrows = maxChunkBytes/rowbytes;
		//分包打印，每次打印0~limit行
		int start = 0;
		int limit = chunkrows;
		// Sends full bands until the remaining rows fit in one, then sends that remainder and
		// stops: for height 100 at 46 rows per band, bands start at rows 0 and 46, and the last
		// sends the 8 rows from 92.
		while(start<=height){
			if(start+limit>=height){
				byte[] buf = buildRaster(sbmp, start, height-start,width,offset);
				PrintDataCommand cmd = new PrintDataCommand(true,buf);
				execute(cmd,timeout,timeUnit);
				break;
			}else{
				
				byte[] buf = buildRaster(sbmp, start, limit,width,offset);
				PrintDataCommand cmd = new PrintDataCommand(true,buf);
				execute(cmd,timeout,timeUnit);
				start += limit;
			}
		}
		
	}

	@Override
	public void checkThenPrint(PrintContext printContext, byte[] literalData,
			long timeout, TimeUnit timeUnit) {
		print(printContext,literalData,timeout,timeUnit);
		
	}

	@Override
	public void setDensity(int density) {
		DensityCommand cmd = new DensityCommand(density);
		execute(cmd);
	}

	@Override
	public void setFontType(LiteralType literalType,
			FontSettingScope fontSettingScope, FontType fontType) {
		FontSettingCommand cmd = new FontSettingCommand(literalType,fontSettingScope,fontType);
		execute(cmd);
	}

	@Override
	public void setLineSpace(int pointIndex) {
		LineSpaceCommand cmd = new LineSpaceCommand(pointIndex);
		execute(cmd);
	}

	@Override
	public void setWordStock(WordStockType wordStockType) {
		WordStockCommand cmd = new WordStockCommand(wordStockType);
		execute(cmd);
	}
	

}
