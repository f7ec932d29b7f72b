/*
 * Defines a framed request and the two message shapes that can answer it. The framework serializes
 * each @MessageField in index order, using the named codec and the fixed or maximum length. A
 * request carries a fixed header, a six-character ID drawn from a counter shared by all instances,
 * an instruction code, a message type, a result code and text, and two variable byte areas.
 * TransactionReply and TransactionResponse decode the same fifteen-field layout. The nested codecs
 * map enums to one ASCII byte and pack the timeout as BCD.
 */
package com.newland.me.message;

import com.newland.me.common.codec.AsciiCodec;
import com.newland.me.common.codec.BytesCodec;
import com.newland.mispos.MsgType;
import com.newland.mispos.TransferState;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.codec.EnumCodec;
import com.newland.mtypex.codec.FieldCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.message.Alignment;
import com.newland.mtypex.message.BaseReply;
import com.newland.mtypex.message.BaseResponse;
import com.newland.mtypex.message.CommandDefinition;
import com.newland.mtypex.message.MessageField;
import com.newland.mtypex.message.ResponseMessage;

/**
 * Command code 0x1E 0x01 selects this request. The framework decodes what comes back into
 * TransactionReply or TransactionResponse.
 */
@CommandDefinition(commandCode = {0x1E, 0x01}, replyClass = TransactionRequest.TransactionReply.class, responseClass = TransactionRequest.TransactionResponse.class)
public class TransactionRequest extends AbstractCommand {

    //自增序列
    static long serialCounter =  100001;

    @MessageField(name = "应用类别", index = 0, maxLength = 2, fixedLength = 2, codec = AsciiCodec.class)
    String appCategory = "01";

    @MessageField(name = "协议版本", index = 1, maxLength = 3, fixedLength = 3, codec = AsciiCodec.class)
    String protocolVersion = "001" ;

    @MessageField(name = "DLL版本号", index = 2, maxLength = 3, fixedLength = 3, codec = AsciiCodec.class)
    String dllVersion = "001";

    @MessageField(name = "控制信息", index = 3, maxLength = 10, fixedLength = 10, codec = AsciiCodec.class)
    String controlInfo = "1201000000";

    // BCD packs two digits per byte, so the default "60" fills the single byte this field allows.
    @MessageField(name = "超时时间", index = 4, maxLength = 1, fixedLength = 1, codec = BcdCodec.class)
    String timeout= "60";

    @MessageField(name = "保留字段", index = 5, maxLength = 10, fixedLength = 10, codec = AsciiCodec.class)
    String reservedField = "0000000000";

    // Filled by nextSerial() in every constructor. Replies and responses carry their own idTag
    // field, so the two can be compared.
    @MessageField(name = "ID标识", index = 6, maxLength = 6, fixedLength = 6, codec = AsciiCodec.class)
    String idTag;

    // Returns the counter's value from before this call as a decimal string, then advances the
    // counter. The counter is static, so every request built in this process draws from one
    // sequence.
    public String nextSerial() {
        String s = "" + serialCounter;
        serialCounter = serialCounter == 999999
                ? 100001 : serialCounter + 1;
        serialCounter += 1;
        return  s;
    }

    public String getIdTag() {
        return idTag;
    }

    // The instruction code given to the constructor, sent as two ASCII characters using this
    // field's padding and alignment settings.
    @MessageField(name = "指令代码", index = 7, maxLength = 2, fixedLength = 2, padding = 0, alignment = Alignment.LEFT, codec = AsciiCodec.class)
    String commandCode;

    // Builds a plain request. The message type is REQUEST, and the result fields keep their
    // defaults of "00" and the start-of-transaction text.
    public TransactionRequest(String commandCode) {
        this.commandCode = commandCode;
        this.msgType = MsgType.REQUEST;
        idTag = nextSerial();
    }

    // Builds a message with a chosen type and its own result code and text. The two data areas
    // stay null.
    public TransactionRequest(String commandCode, MsgType msgType, String responseCode, String responseDesc) {
        this.commandCode = commandCode;
        this.msgType = msgType;
        this.respCode = responseCode;
        this.respDesc = responseDesc;
        idTag = nextSerial();
    }

    // Builds a message that carries financial and TV data. The result code and text keep their
    // defaults.
    public TransactionRequest(String commandCode,MsgType msgType,byte[]financeData,byte[] tvData) {
        this.commandCode= commandCode ;
        this.msgType = msgType;
        this.p8583 = financeData;
        this.tv = tvData;
        idTag = nextSerial();
    }



    // Sent as one ASCII byte from '0' to '3' through MsgTypeCodec.
    @MessageField(name = "报文类型", index = 8, maxLength = 1, fixedLength = 1, codec = MsgTypeCodec.class)
    MsgType msgType = MsgType.REQUEST;

    @MessageField(name = "响应结果", index = 9, maxLength = 2, fixedLength = 2, codec = AsciiCodec.class)
    private String respCode = "00";

    // The text is fitted to exactly 64 bytes as the padding and alignment settings direct.
    @MessageField(name = "响应信息", index = 10, maxLength = 64, fixedLength = 64, padding = 0, alignment = Alignment.RIGHT, codec = AsciiCodec.class)
    private String respDesc = "请求交易开始";

    @MessageField(name = "保留字段", index = 11, maxLength = 10, fixedLength = 10, codec = AsciiCodec.class)
    private String bodyNote = "0000000000";

    // Unlike the fixed header fields, the last two fields have only a maximum length of 4096
    // bytes.
    @MessageField(name = "金融交易域", index = 12, maxLength = 4096, codec = BytesCodec.class)
    private byte[] p8583;

    @MessageField(name = "TV数据域", index = 13, maxLength = 4096, codec = BytesCodec.class)
    private byte[] tv;

    // Decoded answer to the request. Its reserved field holds 8 bytes where the request has 10,
    // and its data areas are capped at 2048 bytes.
    @ResponseMessage
    public static class TransactionReply extends BaseReply {

        @MessageField(name = "应用类别", index = 0, maxLength = 2, fixedLength = 2, codec = AsciiCodec.class)
        String appCategory;

        @MessageField(name = "协议版本", index = 1, maxLength = 3, fixedLength = 3, codec = AsciiCodec.class)
        String protocolVersion;

        @MessageField(name = "POS版本号", index = 2, maxLength = 16, fixedLength = 16, codec = AsciiCodec.class)
        String posVersion;

        @MessageField(name = "操作员", index = 3, maxLength = 3, fixedLength = 3, codec = AsciiCodec.class)
        String operator;

        @MessageField(name = "保留字段", index = 4, maxLength = 10, fixedLength = 10, codec = AsciiCodec.class)
        String reservedField;

        @MessageField(name = "ID标识", index = 5, maxLength = 6, fixedLength = 6, codec = AsciiCodec.class)
        String idTag;

        @MessageField(name = "指令代码", index = 6, maxLength = 2, fixedLength = 2, codec = AsciiCodec.class)
        String commandCode;

        @MessageField(name = "交易状态", index = 7, maxLength = 1, fixedLength = 1, codec = TransferStateCodec.class)
        TransferState transferState;

        public String getCommandCode() {
            return commandCode;
        }

        /**
         * Returns the "响应结果" field, stored as respCode.
         */
        public String getResponseCode() {
            return respCode;
        }

        public String getResponseDesc() {
            return respDesc;
        }

        public TransferState getTransferState() {
            return transferState;
        }

        public byte[] getFinanceData() {
            return p8583;
        }

        public byte[] getTvData() {
            return tv;
        }

        @MessageField(name = "响应结果", index = 8, maxLength = 2, fixedLength = 2, codec = AsciiCodec.class)
        private String respCode;

        @MessageField(name = "响应信息", index = 9, maxLength = 64, fixedLength = 64, codec = AsciiCodec.class)
        private String respDesc;

        @MessageField(name = "EMV交易状态", index = 10, maxLength = 1, fixedLength = 1, codec = AsciiCodec.class)
        private String isEmv;

        @MessageField(name = "过程状态码", index = 11, maxLength = 1, fixedLength = 1, codec = AsciiCodec.class)
        private String progressCode;

        @MessageField(name = "保留字段", index = 12, maxLength = 8, fixedLength = 8, codec = AsciiCodec.class)
        private String bodyNote;

        @MessageField(name = "金融交易域", index = 13, maxLength = 2048, codec = BytesCodec.class)
        private byte[] p8583;

        @MessageField(name = "TV数据域", index = 14, maxLength = 2048, codec = BytesCodec.class)
        private byte[] tv;

        public String getIdTag() {
            return idTag;
        }

        public String getPosVersion() {
            return posVersion;
        }

        public String getProgressCode() {
            return progressCode;
        }

    }

    // Pairs TransferState with four one-byte ASCII codes, '0' through '3', for the single-byte
    // transaction state field.
    public static class TransferStateCodec extends EnumCodec {

        public TransferStateCodec() {
            super(TransferState.class, new byte[][]{{'0'},
                    {'1'},{'2'},{'3'}});
        }
    }

    // Gives MsgType the same four one-byte codes that TransferStateCodec uses.
    public static class MsgTypeCodec extends EnumCodec {

        public MsgTypeCodec() {
            super(MsgType.class, new byte[][]{{'0'},
                    {'1'},{'2'},{'3'}});
        }
    }

    // BCD field: 'E' digits are read as '*', an 'F' digit ends the value
    public static class BcdCodec implements FieldCodec {

        /**
         * length counts bytes, so it expands to length*2 digits. For example, the bytes 12 34 5F
         * read as "12345F" and decode to "12345". An 'F' in the first position is kept, because
         * only indexes above 0 cut the string.
         */
        @Override
        public Object decode(byte[] data, int offset, int length) throws Exception {
            String s = ISOUtils.bcd2str(data, offset, length * 2, false).replace('E', '*');
            int indexOf = s.indexOf('F');
            return indexOf > 0 ? s.substring(0, indexOf) : s;
        }

        /**
         * Casts value to String, so any other type throws ClassCastException. "60" becomes the
         * single byte 0x60.
         */
        @Override
        public byte[] encode(Object value) throws Exception {
            return ISOUtils.str2bcd((String) value, false);
        }
    }


    // Field-for-field the same layout as TransactionReply, with clearer field names. The getters
    // expose the result, the state, the ID, the version, the progress code and the two data areas.
    @ResponseMessage
    public static class TransactionResponse extends BaseResponse {

        @MessageField(name = "应用类别", index = 0, maxLength = 2, fixedLength = 2, codec = AsciiCodec.class)
        String appCategory;

        @MessageField(name = "协议版本", index = 1, maxLength = 3, fixedLength = 3, codec = AsciiCodec.class)
        String protocolVersion;

        @MessageField(name = "POS版本号", index = 2, maxLength = 16, fixedLength = 16, codec = AsciiCodec.class)
        String posVersion;

        @MessageField(name = "操作员", index = 3, maxLength = 3, fixedLength = 3, codec = AsciiCodec.class)
        String operator;

        @MessageField(name = "保留字段", index = 4, maxLength = 10, fixedLength = 10, codec = AsciiCodec.class)
        String reservedField;

        @MessageField(name = "ID标识", index = 5, maxLength = 6, fixedLength = 6, codec = AsciiCodec.class)
        String idTag;

        @MessageField(name = "指令代码", index = 6, maxLength = 2, fixedLength = 2, codec = AsciiCodec.class)
        String commandCode;

        @MessageField(name = "交易状态", index = 7, maxLength = 1, fixedLength = 1, codec = TransferStateCodec.class)
        TransferState transferState;

        @MessageField(name = "响应结果", index = 8, maxLength = 2, fixedLength = 2, codec = AsciiCodec.class)
        private String responseCode;

        @MessageField(name = "响应信息", index = 9, maxLength = 64, fixedLength = 64, codec = AsciiCodec.class)
        private String responseDesc;

        @MessageField(name = "EMV交易状态", index = 10, maxLength = 1, fixedLength = 1, codec = AsciiCodec.class)
        private String emvStatus;

        @MessageField(name = "过程状态码", index = 11, maxLength = 1, fixedLength = 1, codec = AsciiCodec.class)
        private String progressCode;

        @MessageField(name = "保留字段", index = 12, maxLength = 8, fixedLength = 8, codec = AsciiCodec.class)
        private String reservedDataField;

        @MessageField(name = "金融交易域", index = 13, maxLength = 2048, codec = BytesCodec.class)
        private byte[] financeData;

        @MessageField(name = "TV数据域", index = 14, maxLength = 2048, codec = BytesCodec.class)
        private byte[] tvData;

        public String getCommandCode() {
            return commandCode;
        }

        public String getResponseCode() {
            return responseCode;
        }

        public String getResponseDesc() {
            return responseDesc;
        }

        public TransferState getTransferState() {
            return transferState;
        }

        public byte[] getFinanceData() {
            return financeData;
        }

        public byte[] getTvData() {
            return tvData;
        }

        public String getIdTag() {
            return idTag;
        }

        public String getPosVersion() {
            return posVersion;
        }

        public String getProgressCode() {
            return progressCode;
        }

    }


}
