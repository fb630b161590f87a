/*
 * Callbacks a background task makes before running, after finishing, and on cancel.
 */
package base.hubble;

public interface IAsyncTaskCommonHandler {
    public void onCancelled();
    public void onPostExecute(Object result);
    public void onPreExecute();
}
