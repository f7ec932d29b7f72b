package com.landania.firefly.keyboard;

/**
 * 键盘回调接口
 */
public interface OnKeyboardConfirm {
    /**
     * 键盘回调需要实现的方法
     * 前面方法出错会直接退出键盘，不会执行后面代码
     * @param text	处理后并在键盘上显示的文本
     */
    abstract void confirm(String text);
}
