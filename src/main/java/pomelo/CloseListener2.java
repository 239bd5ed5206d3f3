package pomelo;

public interface CloseListener2 {
    void onClose(int code, String reason);

    void onPush(int code, String message);
}
