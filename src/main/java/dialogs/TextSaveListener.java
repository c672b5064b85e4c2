/*
 * Single-method callback through which an editor dialog delivers its saved text.
 */
package dialogs;

/**
 * 文本保存监听，用于传递结果
 */
public interface TextSaveListener {
    void onTextSaved(String text);
}
