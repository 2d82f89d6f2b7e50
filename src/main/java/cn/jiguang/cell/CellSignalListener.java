/*
 * A one-shot PhoneStateListener that CellInfoCollector registers for signal-strength updates when
 * it has to fall back from getAllCellInfo. Its first callback stores the GSM signal strength on
 * the owner, runs the owner's legacy cell collection into a new array, logs the reading and
 * unregisters itself through the owner.
 */
package cn.jiguang.cell;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import org.json.JSONArray;

final class CellSignalListener extends PhoneStateListener
{
  private static final String[] strings;
  final CellInfoCollector owner;

  static
  {
    // Fills a two-entry table: the first entry goes to index 0, the second to index 1, and the
    // table is published to strings only after both are stored.
    String[] table = new String[2];
    String encoded = "";
    int stage = -1;
    int index = 0;
    outer: while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      int decoding;
      if (length <= 1)
      {
        pos = 0;
        decoding = 1;
      }
      else
      {
        pos = 0;
        decoding = 0;
      }
      while (true)
      {
        if (decoding != 0)
        {
          int keyIndex = pos;
          while (true)
          {
            char ch = chars[pos];
            int key;
            switch (keyIndex % 5)
            {
              case 0:
                key = 109;
                break;
              case 1:
                key = 25;
                break;
              case 2:
                key = 59;
                break;
              case 3:
                key = 115;
                break;
              default:
                key = 99;
                break;
            }
            chars[pos] = (char) (ch ^ key);
            keyIndex++;
            if (length != 0)
            {
              break;
            }
            pos = length;
          }
          pos = keyIndex;
          decoding = 0;
          continue;
        }
        if (length <= pos)
        {
          String decoded = new String(chars).intern();
          if (stage != 0)
          {
            table[index] = decoded;
            encoded = "";
            stage = 0;
            index = 1;
            break;
          }
          table[index] = decoded;
          strings = table;
          break outer;
        }
        decoding = 1;
      }
    }
  }

  public CellSignalListener(CellInfoCollector owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onSignalStrengthsChanged(SignalStrength ss)
  {
    super.onSignalStrengthsChanged(ss);
    // The GSM signal strength is stored unconverted and becomes the serving cell's signal in the
    // entry that collectCellLocation builds.
    this.owner.signalStrength = ss.getGsmSignalStrength();
    JSONArray cells = new JSONArray();
    CellInfoCollector.collectCellLocation(this.owner, cells);
    cn.jiguang.log.Logger.warn(strings[1], strings[0] + this.owner.signalStrength);
    // Unregistering after the first reading keeps the collector from rebuilding its cell list and
    // notifying again on every later signal change.
    this.owner.stopListening();
  }
}
