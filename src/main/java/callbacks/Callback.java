package callbacks;

public interface Callback {

    /**
     * <p>
     * Description: onResult
     * </p>
     *
     * @param data data
     */
    void onResult(String data);

}
