/*
 * Reads swiped-card track data through one of two commands, a plain read or an encrypted read,
 * each run with a fixed 15-second timeout and turned into a SwipResult. Every readEncryptResult
 * overload forwards to readSimposResult, filling the arguments it lacks with
 * TrackSecurityPaddingType.NONE or null. A missing response, or a result type other than SUCCESS,
 * yields a result that carries only its type.
 */
package com.newland.me.swiper;

import com.newland.me.command.swiper.ReadPlainCommand;
import com.newland.me.command.swiper.ReadSimposCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceConnection;

import java.util.concurrent.TimeUnit;

public class SwiperModule  extends AbstractModule
		implements Swiper {
	/**
	 * Used for both reads together with TimeUnit.SECONDS.
	 */
	private static final int TIMEOUT_SECONDS = 15;
	
	public SwiperModule(DeviceConnection le){
		super(le);
	}
	
	@Override
	public SwipResult readPlainResult(SwiperReadModel[] model) {
		ReadPlainCommand cmd = new ReadPlainCommand(model);
		ReadPlainCommand.PlainResponse srp = 
				(ReadPlainCommand.PlainResponse) execute(cmd, TIMEOUT_SECONDS, TimeUnit.SECONDS);
		SwipResult result;
		// A null response is reported as SWIP_FAILED rather than thrown, so callers always get a
		// result object.
		if(srp != null){
			// On success the read models, the three tracks and the account are copied; the plain
			// read leaves the last five fields null, while the encrypted read fills its last four
			// with valid date, service code, KSN and extra info.
			if(srp.getResultType() == SwipResultType.SUCCESS)
				result = new SwipResult(srp.getReadModels(), srp.getFirstTrackData(),
					srp.getSecondTrackData(), srp.getThirdTrackData(), srp.getAccount(), null, null, null, null, null);
			else
				result = new SwipResult(srp.getResultType());
		}else{
			result = new SwipResult(SwipResultType.SWIP_FAILED);
		}
		return result;
	}

	@Override
	public SwipResult readSimposResult(SwiperReadModel[] model,
			TrackSecurityPaddingType padding,WorkingKey key, String encryptAlgorithm,
			byte[] encryptContent, String intputType) {
		// The command's argument order differs from this method's: content and input type come
		// before the algorithm.
		ReadSimposCommand cmd = 
			new ReadSimposCommand(model, padding,key, encryptContent, intputType, encryptAlgorithm);
		ReadSimposCommand.SimposResponse srsp = 
				(ReadSimposCommand.SimposResponse) execute(cmd, TIMEOUT_SECONDS, TimeUnit.SECONDS);
		SwipResult result;
		if(srsp != null){
			if(srsp.getResultType() == SwipResultType.SUCCESS)
				result = new SwipResult(srsp.getReadModels(), srsp.getFirstTrackData(),
					srsp.getSecondTrackData(), srsp.getThirdTrackData(), srsp.getAccount(), null,
					srsp.getValidDate(), srsp.getServiceCode(), srsp.getKsn(), srsp.getExtInfo());
			else
				result = new SwipResult(srsp.getResultType());
		}else{
			result = new SwipResult(SwipResultType.SWIP_FAILED);
		}
		return result;
	}

	@Override
	public SwipResult readEncryptResult(SwiperReadModel[] model,
			WorkingKey key,
			String encryptAlgorithm) {
		// Defaults the padding to NONE and sends no content or input type.
		return readSimposResult(model, TrackSecurityPaddingType.NONE, key,
							encryptAlgorithm, null, null);
	}

	@Override
	public SwipResult readEncryptResult(
			SwiperReadModel[] model, WorkingKey key,
			String encryptAlgorithm,
			byte[] encrypedTagConfig, String inputType) {
		return readSimposResult(model, TrackSecurityPaddingType.NONE, key,
					encryptAlgorithm, encrypedTagConfig, inputType);
	}

	@Override
	public SwipResult readEncryptResult(SwiperReadModel[] model,
			TrackSecurityPaddingType padding,WorkingKey key,
			String encryptAlgorithm, byte[] encrypedTagConfig, String inputType) {
		return readSimposResult(model, padding,key,
									encryptAlgorithm, encrypedTagConfig, inputType);
	}
	

	@Override
	public SwipResult readPKIResult(SwiperReadModel[] model,
			TrackSecurityPaddingType padding, int keyIndex,
			byte[] encrypedTagConfig, String inputType) {
		// Always throws, so no PKI read path is available here.
		throw new UnsupportedOperationException("not support this method yet!");
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_SWIPER;
	}

	@Override
	public String getExModuleType() {
		return null;
	}
}
