// Stand-in for the ads SDK's intent handler: keeps the intents handed to it.
package intents;

import android.content.Intent;

import java.util.ArrayList;

public final class IntentHandler {
    public final ArrayList<Intent> handled = new ArrayList<>();

    public void handle(Intent intent) {
        handled.add(intent);
    }
}
