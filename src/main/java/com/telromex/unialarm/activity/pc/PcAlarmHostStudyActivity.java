/*
 * Lists three learnable code slots for one parameter of a host device, reads their state and sends
 * learn or delete commands for a slot. onCreate fills three placeholder rows and calls getNetData,
 * which sends an 8014 request keyed by the Para's order. handleData parses the byte replies, and
 * viewSet maps a bitmask onto the rows. setStatus sends an 8020 command of type 12 for an unset
 * row, or type 14 for a set row after confirmation; handleData matches each reply type by row
 * index and restores the row's loading flag and the adapter's clickability. onDestroy sends a last
 * type-12 command with zeroed fields.
 */
package com.telromex.unialarm.activity.pc;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.PcStudyAdapter;
import com.telromex.unialarm.entry.bean.MultiGetControl;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.custom.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PcAlarmHostStudyActivity extends PcBaseActivity {

	private ListView lv;
	/**
	 * Parameter received under the "para" extra; its order string goes through Byte.valueOf on
	 * every request, so it must be a decimal number in byte range.
	 */
	private Para para;
	/**
	 * Row models shared with mAdapter; handleData and viewSet change them in place and then notify
	 * the adapter.
	 */
	private List<MultiGetControl> datas;
	private PcStudyAdapter mAdapter;
	private Dialog mDialog = null;
	private int zoon;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_host_control_setting);
		lv = (ListView) findViewById(R.id.lv);
		zoon = getIntent().getIntExtra("zoon", 1);
		para = (Para) getIntent().getSerializableExtra("para");
		datas = new ArrayList<MultiGetControl>();
		// Three placeholder rows; reply byte 14 and the bits in viewSet address them by index, so
		// only indexes 0 to 2 can be mapped.
		for (int i = 0; i < 3; i++) {
			MultiGetControl mc = new MultiGetControl();
			datas.add(mc);
		}
		mAdapter = new PcStudyAdapter(this, datas);
		lv.setAdapter(mAdapter);
		getNetData();
	}

	@Override
	public void getNetData() {
		super.getNetData();
		// Sends request 8014 with command byte 17; handleData recognises the reply because byte 14
		// is 17.
		getByte8014(device, 17, "8014", (byte) 1, (byte) 33, Byte.valueOf(para.getParaOrder()),
				(byte) 1);
	}

	@Override
	public void handleData(byte[] result) {
		super.handleData(result);
		// Both kinds of refresh widget are stopped on every reply, before the reply type is
		// checked.
		if (mainView != null && mainView instanceof RefreshLayout) {
			((RefreshLayout) mainView).refreshComplete();
		}
		if (mainView != null && mainView instanceof SwipeRefreshLayout) {
			((SwipeRefreshLayout) mainView).setRefreshing(false);
		}
		if (result[0] == -114) {
			if (result[1] == 0 && result[2] == 20 && result[14] == 17) {
				byte[] action = subBytes(result, 5, 6);
				byte order = result[14];
				byte success = result[15];
				byte paraNum = result[16];
				if (success == 0x00) {
					int start = 17;
					// Records start at byte 17: order at +1, id at +2, length at +3 and value from
					// +4. The next record starts length+4 later, so a one-byte value at 17 puts
					// the next record at 22.
					for (int i = 0; i < paraNum; i++) {
						byte paraOrder = result[start + 1];
						byte paraId = result[start + 2];
						byte paraValueLen = result[start + 3];
						byte[] paraValue = subBytes(result, start + 4, paraValueLen);
						SystemLog.out("---------------order=" + paraOrder + "    paramId=" + paraId + "   paramLen=" + paraValueLen);
						try {
							// Exceptions are caught per record, so one failing record does not end
							// the loop.
							viewSet(paraId, paraValueLen, paraValue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						start = start + paraValueLen + 2 + 2;
					}

				}

			} else if (result[1] == 127 && result[14] == 17) {
				// Byte 17 is the result of a write reply, and 0 means success.
				if (result[17] == 0x00) {
					Toast(getMyText(R.string.cao_zuo_cheng_gong));
				} else {
					Toast(getMyText(R.string.cao_zuo_shi_bai));
				}
			} else if (result[2] == 32 && result[1] == 0) {
				byte[] data = subBytes(result, 5, 6);
				// Byte 14 is the row index, used directly with datas and getItem; byte 15 is the
				// result code; byte 16 echoes the 8020 command type, 14 for delete and 12 for
				// learn.
				byte edId = result[14];
				byte success = result[15];
				byte type = result[16];
				// Delete reply: success clears the row to "0"; on success or failure loading ends
				// and clicks are enabled again.
				if (type == 0x0e) {
					MultiGetControl mgc = datas.get(edId);
					if (success == 0x00) {// 成功
						mgc.setParaValue("0");
						mgc.setIsLoading(1);
						mAdapter.setIsCanClick(true);
						mAdapter.notifyDataSetChanged();
						Toast(getMyText(R.string.cao_zuo_cheng_gong));

					} else {// 失败
						mgc.setIsLoading(1);
						mAdapter.setIsCanClick(true);
						mAdapter.notifyDataSetChanged();
						Toast(getMyText(R.string.cao_zuo_shi_bai));
					}
				}
				// Learn reply: code 0 only toasts, 1 and 3 mark the row "1", 4 and 5 end loading
				// without changing the value, 6 only toasts and 2 does nothing.
				if (type == 0x0c) {
					if (success == 0x00) {
						MultiGetControl mgc = mAdapter.getItem(edId);
						// 正在申请
						if (TextUtils.isEmpty(mgc.getParaID())) {
							if (mgc.getIsLoading() == 2) {
								Toast(getMyText(R.string.zheng_zai_dui_ma));
							}

						} else {// 已经配置状态

							Toast(getMyText(R.string.jin_ru_dui_ma_zhuang_tai));
						}

					} else if (success == 0x01) {
						MultiGetControl mgc = mAdapter.getItem(edId);
						mgc.setParaValue("1");
						mgc.setIsLoading(1);
						mAdapter.notifyDataSetChanged();
						Toast(getMyText(R.string.cao_zuo_cheng_gong));
						mAdapter.setIsCanClick(true);
					} else if (success == 0x02) {

					} else if (success == 0x03) {// 已学习过
						Toast(getMyText(R.string.yi_xue_xi_guo));
						MultiGetControl mgc = mAdapter.getItem(edId);
						mgc.setParaValue("1");
						mgc.setIsLoading(1);
						mAdapter.notifyDataSetChanged();
						mAdapter.setIsCanClick(true);
					} else if (success == 0x04) {// 失败
						MultiGetControl mgc = mAdapter.getItem(edId);
						mgc.setIsLoading(1);
						mAdapter.notifyDataSetChanged();
						mAdapter.setIsCanClick(true);
						Toast(getMyText(R.string.dui_ma_shi_bai));
					} else if (success == 0x05) {// 退出状态
						MultiGetControl mgc = mAdapter.getItem(edId);
						mgc.setIsLoading(1);
						mAdapter.notifyDataSetChanged();
						mAdapter.setIsCanClick(true);
						Toast(getMyText(R.string.dui_ma_tui_chu));
					} else if (success == 0x06) {// 重复

						Toast(getMyText(R.string.dui_ma_chong_fu));
					}
				}
			}

		}
	}

	private void viewSet(byte paramId, byte paramLen, byte[] paramValue) {
		// The first value byte is a bitmask with bit i for row i; for example 5 (binary 101) sets
		// rows 0 and 2 to "1" and row 1 to "0".
		int value = Integer.valueOf(paramValue[0]);
		int mask = 1;
		for (int i = 0; i < datas.size(); i++) {
			MultiGetControl mgc = datas.get(i);
			if ((value & mask) == 0) {
				mgc.setParaValue("0");
			} else {
				mgc.setParaValue("1");
			}
			SystemLog.out("--------------i=" + i + "--value=" + mgc.getParaValue());
			datas.get(i).setIsLoading(1);
			mask = mask * 2;
		}
		mAdapter.notifyDataSetChanged();
	}

	// 点击作用：如果没有配置 开始配置状态 如果已经配置了 则删除
	public void setStatus(final int position, final MultiGetControl mgc) {
		// An unset row starts learning with command 12; a set row needs confirmation before
		// command 14 deletes it. Row n is sent as index n with sub-index n+1.
		if (mgc.getParaValue().equals("0")) {
			putDataControl("8020", (byte) position, (byte) 12, device, Byte.valueOf(para.getParaOrder()).byteValue(), (byte) (position + 1));
		} else {
			mDialog = PopWindowInstance.getAlertDialog(PcAlarmHostStudyActivity.this, getResources().getString(R.string.shi_fou_shan_chu_gai_dui_ma),
					getResources().getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {

						@Override
						public void positive(int which) {
							SystemLog.out("----------position=" + position);
							putDataControl("8020", (byte) position, (byte) 14, device, Byte.valueOf(para.getParaOrder()).byteValue(),
									(byte) (position + 1));

						}

						@Override
						public void negative(int which) {
							// Cancelling sends no command, so no reply will reset the row; its
							// loading flag and clickability are restored here.
							mDialog.dismiss();
							mgc.setIsLoading(1);
							mAdapter.notifyDataSetChanged();
							mAdapter.setIsCanClick(true);
						}
					}, 0);
			mDialog.show();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and sends command 12 with index, order and sub-index all
		// zero.
		putDataControl("8020", (byte) 0, (byte) 12, device, (byte) 0, (byte) 0);
	}

	public void stopStatus(MultiGetControl mgc, int mPostion) {
		// Same command 12 as onDestroy, but carrying the given row index with zeroed order and
		// sub-index.
		putDataControl("8020", (byte) mPostion, (byte) 12, device, (byte) 0x00, (byte) 0x00);
	}

	@Override
	protected void onResume() {
		super.onResume();
		btnBack.setOnClickListener(onClickListener);
		tvTitle.setText(getMyText(R.string.tan_ce_qi_dui_ma));

	}

}
