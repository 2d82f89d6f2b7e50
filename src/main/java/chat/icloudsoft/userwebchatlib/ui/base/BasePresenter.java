package chat.icloudsoft.userwebchatlib.ui.base;

/**
 * 定义基础的presenter
 */

public interface BasePresenter {
}
