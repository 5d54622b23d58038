package pelvedor.sdk;

import java.util.ArrayList;

/**
 * "Name: value" header lines
 */
final class HeaderList extends ArrayList<String> {

    final String serialize() {
        StringBuilder sb = new StringBuilder();
        for (String header : this) {
            sb.append(header).append("\r\n");
        }
        return sb.toString();
    }
}
