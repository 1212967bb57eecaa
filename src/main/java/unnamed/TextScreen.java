/*
 * Screen whose nextScreen sends a serial number to a fixed web endpoint and reports the outcome.
 * The first pass of its loop shows a WaitScreen overlay on a new thread, gathers values from
 * Authorize and builds the request URL. It sets state 2 when the reply is exactly "1" and state 1
 * otherwise. The next pass shows the matching message and returns null. An empty serial number
 * skips all of this. Fetched values are cached in fields, so later calls reuse them.
 */
package unnamed;

import au.Authorize;

import javax.microedition.lcdui.Graphics;

public final class TextScreen extends Screen {
    private String apiUrl;
    private String serialNumber;
    private int state;
    private String uploadUrl;
    private String authToken;
    private String sessionId;
    private String queryString;
    
    private String userId;
    private String carrierName;
    private WaitScreen uploadWorker;
    private boolean finished;

    public TextScreen(String serialNumber) {
        this.apiUrl = "http://api.example/cht/record_data/record_api.php?";
        this.state = 0;
        this.finished = false;
        this.serialNumber = serialNumber;
    }

    protected final void paint(Graphics g) {
    }

    protected final Screen nextScreen() {
        // serialNumber must not be null, because equals is called on it directly.
        if (this.serialNumber.equals("")) {
            return null;
        } else {
            // State 0 is the upload attempt, 1 is failure and 2 is success. Every call restarts
            // from 0.
            this.state = 0;

            while (true) {
                switch (this.state) {
                case 0:
                    if (this.uploadWorker == null) {
                        this.uploadWorker = new WaitScreen();
                    }

                    Screen.setOverlay(this.uploadWorker);
                    // The worker object is kept across calls, but each call starts a new thread to
                    // run it.
                    new Thread(this.uploadWorker).start();
                    // Blocks for 5 seconds with the overlay showing before any request is made.
                    Screen.sleep(5000L);

                    try {
                        // Each value is fetched only while the field is still null, so a value
                        // obtained on an earlier call is kept.
                        if (this.authToken == null) {
                            this.authToken = Authorize.getParam(2);
                        }

                        if (this.carrierName == null) {
                            this.carrierName = Authorize.getParam(3);
                        }

                        if (this.sessionId == null) {
                            this.sessionId = Authorize.getParam(0);
                        }

                        if (this.queryString == null) {
                            // This keeps the text after the last '?'. With no '?', lastIndexOf
                            // gives -1 and the whole token is kept.
                            int qIdx = this.authToken.lastIndexOf('?');
                            this.queryString = this.authToken.substring(qIdx + 1, this.authToken.length());
                        }

                        this.userId = this.resolveUserId();
                        // For the fixed carrier code, the user id is left out of the URL; other
                        // carriers get an &uid= part.
                        if (this.carrierName.equals("FET")) {
                            this.uploadUrl = this.apiUrl + this.queryString + "&sid=" + this.sessionId + "&serial=" + this.serialNumber;
                        } else {
                            this.uploadUrl = this.apiUrl + this.queryString + "&uid=" + this.userId + "&sid=" + this.sessionId + "&serial=" + this.serialNumber;
                        }

                        String response;
                        // A null reply, any reply other than exactly "1", or an exception anywhere
                        // in this block all lead to the failure state.
                        if ((response = Authorize.fetchText(this.uploadUrl, 0, 0)) != null) {
                            if (response.equals("1")) {
                                this.state = 2;
                            } else {
                                this.state = 1;
                            }
                        } else {
                            this.state = 1;
                        }
                    } catch (Exception e) {
                        this.state = 1;
                    }

                    // The worker reset and the clearing of the overlay run after both success and
                    // failure, because the catch only sets the state.
                    this.uploadWorker.reset(0);
                    Screen.setOverlay(null);
                    break;
                case 1:
                    Screen.showMessage("上傳失敗,請再重新上傳");
                    this.finished = true;
                    break;
                case 2:
                    Screen.showMessage("上傳成功 ");
                    this.finished = true;
                    break;
                default:
                    break;
                }

                // Each message case sets finished, so the method returns on that same pass after
                // sleeping 100 ms.
                Screen.sleep(100L);
                if (this.finished) {
                    return null;
                }

                // Key code -7 sets finished, which only takes effect on the next pass, after one
                // more repaint.
                if (Screen.keyCode == -7) {
                    this.finished = true;
                }
                Screen.repaintScreen();
            }
        }
    }

    /**
     * Kept after the first non-empty value. For "FET" it is the text after the last '=' in
     * authToken; otherwise the subscriber number. On an exception the field keeps its old value.
     */
    private String resolveUserId() {
        if (this.userId == null || this.userId.equals("")) {
            try {
                if (this.carrierName.equals("FET")) {
                    int idx = this.authToken.lastIndexOf('=');
                    this.userId = this.authToken.substring(idx + 1, this.authToken.length());
                } else {
                    this.userId = Authorize.getSubscriberNo();
                }
            } catch (Exception e) {
            }
        }
        return this.userId;
    }
}
