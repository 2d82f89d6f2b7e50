/*
 * Empty generic marker interface for view types; it declares no methods.
 */
package chat.icloudsoft.userwebchatlib.ui.base;

public interface BaseView<T> {
}
