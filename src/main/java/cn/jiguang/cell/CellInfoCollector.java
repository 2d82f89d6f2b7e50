/*
 * Collects cell tower readings from TelephonyManager into a JSONArray of objects, each holding
 * country and network codes, network class, signal, cell id, area code, operator name, network
 * type name and a timestamp, then tells a registered callback that getCells has a result.
 * setScanListener drives a scan: it refreshes the operator fields shared by every entry, then
 * reads getAllCellInfo directly, or on older API levels registers a CellSignalListener whose first
 * callback runs collectCellLocation against the legacy location and neighbour APIs. The direct
 * path, and collectCellLocation once it finds a location, both end in dedupeCells, which replaces
 * the stored list, and then notifyListeners. JSON keys and log text come from the strings table
 * that the static initializer fills once.
 */
package cn.jiguang.cell;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoCollector
{
    /**
     * Filled once by the static initializer with 31 entries at fixed indexes, used as JSON keys,
     * log text and the service name; strings[1] is the first argument of most Logger calls.
     */
    private static final String[] strings;
    /**
     * -1 until setScanListener parses getNetworkOperator, and left at -1 when that string is 3
     * characters or shorter or cannot be parsed.
     */
    private int mcc = -1;
    private int mnc = -1;
    /**
     * These three fields, together with mcc and mnc, are reset at the start of each scan and
     * copied into every entry by buildCellInfo, so entries that a later collectCellLocation builds
     * reuse the most recent scan's values.
     */
    private String networkClass = "";
    private String networkTypeName = "";
    private String operatorName = "";
    /**
     * Stays null if the lookup in the constructor throws.
     */
    TelephonyManager telephonyManager = null;
    private Context context = null;
    /**
     * Written by CellSignalListener with the unconverted GSM signal strength and used as the
     * serving cell's signal in collectCellLocation; 0 until the first callback.
     */
    int signalStrength = 0;
    private CellSignalListener phoneStateListener = null;
    /**
     * Only one callback is notified, and notifyListeners prefers this one when both are set.
     */
    private CellInfoCallback updateListener = null;
    private CellScanCallback scanListener = null;
    /**
     * Replaced as a whole by dedupeCells and null until the first successful dedupe, so getCells
     * can return null.
     */
    private JSONArray cellList = null;

    /**
     * Builds the strings table by running the loop below once per encoded entry. Each character is
     * XORed with one of five fixed keys, chosen by its position modulo 5, and the result is
     * interned and stored at index. stage walks from -1 to 29, so entries land at indexes 0
     * through 30 in order, and the table is published to strings only when the last entry is
     * stored, which ends the outer loop.
     */
    static
    {
        String[] table = new String[31];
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
                                key = 61;
                                break;
                            case 1:
                                key = 45;
                                break;
                            case 2:
                                key = 57;
                                break;
                            case 3:
                                key = 79;
                                break;
                            default:
                                key = 104;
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
                    switch (stage)
                    {
                        case 0:
                            table[index] = decoded;
                            index = 2;
                            encoded = "";
                            stage = 1;
                            break;
                        case 1:
                            table[index] = decoded;
                            index = 3;
                            encoded = "";
                            stage = 2;
                            break;
                        case 2:
                            table[index] = decoded;
                            index = 4;
                            encoded = "";
                            stage = 3;
                            break;
                        case 3:
                            table[index] = decoded;
                            encoded = "";
                            stage = 4;
                            index = 5;
                            break;
                        case 4:
                            table[index] = decoded;
                            index = 6;
                            encoded = "";
                            stage = 5;
                            break;
                        case 5:
                            table[index] = decoded;
                            index = 7;
                            encoded = "";
                            stage = 6;
                            break;
                        case 6:
                            table[index] = decoded;
                            index = 8;
                            encoded = "";
                            stage = 7;
                            break;
                        case 7:
                            table[index] = decoded;
                            index = 9;
                            encoded = "";
                            stage = 8;
                            break;
                        case 8:
                            table[index] = decoded;
                            index = 10;
                            encoded = "";
                            stage = 9;
                            break;
                        case 9:
                            table[index] = decoded;
                            index = 11;
                            encoded = "";
                            stage = 10;
                            break;
                        case 10:
                            table[index] = decoded;
                            index = 12;
                            encoded = "";
                            stage = 11;
                            break;
                        case 11:
                            table[index] = decoded;
                            index = 13;
                            encoded = "";
                            stage = 12;
                            break;
                        case 12:
                            table[index] = decoded;
                            index = 14;
                            encoded = "";
                            stage = 13;
                            break;
                        case 13:
                            table[index] = decoded;
                            index = 15;
                            encoded = "";
                            stage = 14;
                            break;
                        case 14:
                            table[index] = decoded;
                            index = 16;
                            encoded = "";
                            stage = 15;
                            break;
                        case 15:
                            table[index] = decoded;
                            index = 17;
                            encoded = "";
                            stage = 16;
                            break;
                        case 16:
                            table[index] = decoded;
                            encoded = "";
                            stage = 17;
                            index = 18;
                            break;
                        case 17:
                            table[index] = decoded;
                            encoded = "";
                            stage = 18;
                            index = 19;
                            break;
                        case 18:
                            table[index] = decoded;
                            encoded = "";
                            stage = 19;
                            index = 20;
                            break;
                        case 19:
                            table[index] = decoded;
                            encoded = "";
                            stage = 20;
                            index = 21;
                            break;
                        case 20:
                            table[index] = decoded;
                            encoded = "";
                            stage = 21;
                            index = 22;
                            break;
                        case 21:
                            table[index] = decoded;
                            encoded = "";
                            stage = 22;
                            index = 23;
                            break;
                        case 22:
                            table[index] = decoded;
                            encoded = "";
                            stage = 23;
                            index = 24;
                            break;
                        case 23:
                            table[index] = decoded;
                            encoded = "";
                            stage = 24;
                            index = 25;
                            break;
                        case 24:
                            table[index] = decoded;
                            encoded = "";
                            stage = 25;
                            index = 26;
                            break;
                        case 25:
                            table[index] = decoded;
                            encoded = "";
                            stage = 26;
                            index = 27;
                            break;
                        case 26:
                            table[index] = decoded;
                            encoded = "";
                            stage = 27;
                            index = 28;
                            break;
                        case 27:
                            table[index] = decoded;
                            encoded = "";
                            stage = 28;
                            index = 29;
                            break;
                        case 28:
                            table[index] = decoded;
                            index = 30;
                            encoded = "";
                            stage = 29;
                            break;
                        case 29:
                            table[index] = decoded;
                            strings = table;
                            break outer;
                        default:
                            table[index] = decoded;
                            encoded = "";
                            stage = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                decoding = 1;
            }
        }
    }

    public CellInfoCollector(Context context)
    {
        this.context = context;
        // A failure is logged and leaves telephonyManager null, so an exception from this lookup
        // never leaves the constructor.
        try
        {
            this.telephonyManager = ((TelephonyManager)context.getSystemService(strings[2]));
        }
        catch (Exception e)
        {
            cn.jiguang.log.Logger.debug(strings[1], strings[0], e);
        }
    }

    private static int parseMnc(String mccMnc)
    {
        try
        {
            // Takes the first three characters as the country code and the rest as the network
            // code: "46001" gives 1 and "310260" gives 260. More than 6 characters gives -1, as
            // does a non-numeric tail, which is also logged.
            if (mccMnc.length() > 6)
                return -1;
            int mnc = Integer.parseInt(mccMnc.substring(3, mccMnc.length()));
            return mnc;
        }
        catch (Exception e)
        {
            cn.jiguang.log.Logger.info(strings[1], strings[19], e);
        }
        return -1;
    }

    final JSONObject buildCellInfo(int ss, int cid, int lac)
    {
        // Combines the per-cell values with the scan-wide fields. If any put throws, the exception
        // is printed and the partly filled object is still returned, so callers get a non-null
        // object.
        JSONObject cellInfo = new JSONObject();
        try
        {
            cellInfo.put(strings[29], this.mnc);
            cellInfo.put(strings[23], cid);
            cellInfo.put(strings[22], this.networkClass);
            cellInfo.put(strings[21], ss);
            cellInfo.put(strings[26], this.mcc);
            cellInfo.put(strings[25], this.operatorName);
            cellInfo.put(strings[20], lac);
            cellInfo.put(strings[27], this.networkTypeName);
            // The timestamp is taken for each entry at build time, not once per scan.
            long timestamp = cn.jiguang.core.time.TimeProvider.currentTimestamp();
            cn.jiguang.log.Logger.debug(strings[1], strings[28] + timestamp);
            cellInfo.put(strings[24], timestamp);
            return cellInfo;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return cellInfo;
    }

    // 0=LTE、3=WCDMA 的 cid 上限为 268435455，1=GSM、2=CDMA 的 cid 上限为 65535
    private JSONObject buildCellInfoIfValid(int ss, int cid, int lac, int networkType) {
        // Only an upper bound is checked. An LTE ci of 268435454 passes, while 268435455 or more
        // returns null; that includes Integer.MAX_VALUE, which Android reports when the id is
        // unavailable. Any type code other than 0 to 3 returns null whatever the cid.
        if ((cid < 268435455) && ((networkType == 0) || (networkType == 3)))
        {
            return buildCellInfo(ss, cid, lac);
        }
        // Example: a GSM cid of 65534 is kept and 65535 is dropped.
        if ((cid < 65535) && ((networkType == 1) || (networkType == 2)))
        {
            return buildCellInfo(ss, cid, lac);
        }
        return null;
    }

    static void collectCellLocation(CellInfoCollector collector, JSONArray cells)
    {
        // Run by CellSignalListener on the fallback path. It adds one entry for the serving cell
        // and one for each neighbour to cells, then dedupes into cellList and notifies; if the
        // location cannot be read or is null, nothing is added and no callback fires.
        CellLocation cellLoc;
        try
        {
            cellLoc = collector.telephonyManager.getCellLocation();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            cellLoc = null;
        }
        if (cellLoc != null)
        {
            try
            {
                // A location that is neither GSM nor CDMA adds no serving-cell entry, but the
                // neighbour list is still read.
                if ((cellLoc instanceof GsmCellLocation))
                {
                    GsmCellLocation gsmCellLoc = (GsmCellLocation)cellLoc;
                    int cid = gsmCellLoc.getCid();
                    int lac = gsmCellLoc.getLac();
                    // The serving cell gets the single value CellSignalListener stored, not a
                    // reading taken for this cell.
                    JSONObject cellInfo = collector.buildCellInfo(collector.signalStrength, cid, lac);
                    cells.put(cellInfo);
                }
                else if ((cellLoc instanceof CdmaCellLocation))
                {
                    CdmaCellLocation cdmaCellLoc = (CdmaCellLocation)cellLoc;
                    // For CDMA the base station id takes the place of the cell id and the network
                    // id takes the place of the area code, the same mapping as the CellInfoCdma
                    // branch of setScanListener.
                    int cid = cdmaCellLoc.getBaseStationId();
                    int lac = cdmaCellLoc.getNetworkId();
                    JSONObject cellInfo = collector.buildCellInfo(collector.signalStrength, cid, lac);
                    cells.put(cellInfo);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // This call sits outside the try above, so an exception from it reaches the caller and
            // skips the dedupe and notification below.
            List<NeighboringCellInfo> neighbors = collector.telephonyManager.getNeighboringCellInfo();
            if (neighbors != null)
            {
                for (NeighboringCellInfo next : neighbors)
                {
                    // Converts the neighbour's RSSI from ASU to dBm: an RSSI of 20 gives 20 * 2 -
                    // 113 = -73.
                    int ssFix = next.getRssi() * 2 - 113;
                    int cid = next.getCid();
                    int lac = next.getLac();
                    // Neighbours get the same 65535 bound that buildCellInfoIfValid uses for GSM
                    // and CDMA.
                    if (cid < 65535)
                    {
                        cells.put(collector.buildCellInfo(ssFix, cid, lac));
                    }
                }
            }
            // The caller's array keeps any duplicates; only cellList gets the deduped copy.
            collector.dedupeCells(cells);
            collector.notifyListeners();
        }
    }

    final void notifyListeners()
    {
        cn.jiguang.log.Logger.debug(strings[1], strings[30]);
        // When updateListener is set, scanListener is not called even if it is also set; with
        // neither set, the call only logs.
        if (this.updateListener != null)
        {
            this.updateListener.onCellInfoReady();
            return;
        }
        if (this.scanListener != null)
            this.scanListener.onCellInfoReady();
    }

    private void dedupeCells(JSONArray cells)
    {
        // A null array leaves cellList as it was.
        if (cells == null)
            return;
        JSONArray nowCells = new JSONArray();
        try
        {
            // An entry is kept unless its JSON text already occurs inside the serialised text of
            // the entries kept so far, so entries that match in every field, timestamp included,
            // are dropped.
            for (int i = 0; i < cells.length(); i++)
            {
                JSONObject cell = cells.getJSONObject(i);
                if (!nowCells.toString().contains(cell.toString()))
                    nowCells.put(cell);
            }
            // Assigned only after the whole loop succeeds; a JSONException leaves the previous
            // list in place.
            this.cellList = nowCells;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void startListening()
    {
        try
        {
            this.phoneStateListener = new CellSignalListener(this);
            // 256 is PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, so only signal changes are
            // delivered, and the result arrives later through CellSignalListener.
            this.telephonyManager.listen(this.phoneStateListener, 256);
            return;
        }
        catch (Exception e)
        {
            cn.jiguang.log.Logger.warn(strings[1], strings[18] + e.getMessage());
            // If registration fails, callbacks are notified at once so the caller is not left
            // waiting, and cellList still holds whatever an earlier scan stored.
            notifyListeners();
        }
    }

    public final JSONArray getCells()
    {
        // Returns the stored array itself, so any change the caller makes affects the stored list.
        return this.cellList;
    }

    public final void setUpdateListener(CellInfoCallback listener)
    {
        // Only stores the callback and starts no scan, unlike setScanListener; notifyListeners
        // will prefer it over the scan callback.
        this.updateListener = listener;
    }

    public final void setScanListener(CellScanCallback listener)
    {
        // Stores the callback and runs a scan at once. With a null callback, or when no cell
        // location is available, it only logs and notifies. Otherwise it rebuilds the operator
        // fields and either collects getAllCellInfo directly or hands off to startListening; in
        // that case it returns without notifying, and CellSignalListener finishes the scan.
        this.scanListener = listener;
        if (listener == null)
        {
            cn.jiguang.log.Logger.warn(strings[1], strings[6]);
        }
        else
        {
            List<CellInfo> cellInfos = null;
            CellLocation cellLoc;
            try
            {
                // getCellLocation acts as a gate: a null or failing result skips the whole scan,
                // even on API levels that would use getAllCellInfo.
                cellLoc = this.telephonyManager.getCellLocation();
            }
            catch (Exception e)
            {
                cn.jiguang.log.Logger.info(strings[1], strings[11], e);
                cellLoc = null;
            }
            if (cellLoc != null)
            {
                // Resetting first means a failed parse below leaves -1 and empty values rather
                // than the previous scan's.
                this.mcc = -1;
                this.mnc = -1;
                this.networkClass = "";
                this.networkTypeName = "";
                this.operatorName = "";
                this.operatorName = this.telephonyManager.getNetworkOperatorName();
                int networkType = this.telephonyManager.getNetworkType();
                cn.jiguang.log.Logger.verbose(strings[10], strings[4] + networkType);
                // These are raw TelephonyManager network types: 4, 5, 6, 7, 12 and 14 are the
                // CDMA, EVDO, 1xRTT and eHRPD types and map to strings[14], 13 (LTE) maps to
                // strings[12], and everything else, including unknown (0), maps to strings[13].
                if ((networkType != 4) && (networkType != 7) && (networkType != 5) && (networkType != 6) && (networkType != 12) && (networkType != 14))
                {
                    if (networkType == 13)
                        this.networkClass = strings[12];
                    else
                        this.networkClass = strings[13];
                }
                else
                {
                    this.networkClass = strings[14];
                }
                cn.jiguang.log.Logger.verbose(strings[10], strings[7] + this.networkClass);
                this.networkTypeName = cn.jiguang.util.NetworkUtils.getNetworkTypeName(this.context, this.telephonyManager.getNetworkType());
                cn.jiguang.log.Logger.verbose(strings[1], strings[5] + this.networkClass + strings[9] + this.operatorName + strings[8] + this.networkTypeName);
                try
                {
                    String networkOperator = this.telephonyManager.getNetworkOperator();
                    // For "46001", mcc becomes 460 and mnc 1; a null operator string throws here
                    // and is caught, leaving both at -1.
                    if (networkOperator.length() > 3)
                    {
                        this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                        this.mnc = parseMnc(networkOperator);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                JSONArray cellList = new JSONArray();
                // API level 17 and below take the listener path, and the scan then completes
                // asynchronously.
                if (Build.VERSION.SDK_INT <= 17)
                {
                    startListening();
                    return;
                }
                try
                {
                    cellInfos = this.telephonyManager.getAllCellInfo();
                }
                catch (Exception e)
                {
                    cn.jiguang.log.Logger.error(strings[1], strings[15] + e);
                }
                // A null list, whether returned by the call or left null by a caught exception,
                // also falls back to the listener.
                if (cellInfos == null)
                {
                    startListening();
                    return;
                }
                for (CellInfo cellInfo : cellInfos)
                {
                    // A null element is logged and then skipped, because it fails every instanceof
                    // test below.
                    if (cellInfo == null)
                        cn.jiguang.log.Logger.warn(strings[1], strings[3]);
                    if ((cellInfo instanceof CellInfoLte))
                    {
                        CellInfoLte cellInfoLte = (CellInfoLte)cellInfo;
                        if (Build.VERSION.SDK_INT <= 17)
                            continue;
                        CellSignalStrengthLte cssLte = cellInfoLte.getCellSignalStrength();
                        CellIdentityLte ciLte = cellInfoLte.getCellIdentity();
                        // Signal is read in dBm for every technology on this path, and the last
                        // argument selects the cid bound in buildCellInfoIfValid.
                        JSONObject cellInfoJSONObject = buildCellInfoIfValid(cssLte.getDbm(), ciLte.getCi(), ciLte.getTac(), 0);
                        if (cellInfoJSONObject == null)
                            continue;
                        cellList.put(cellInfoJSONObject);
                        continue;
                    }
                    if ((cellInfo instanceof CellInfoGsm))
                    {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm)cellInfo;
                        if (Build.VERSION.SDK_INT <= 17)
                            continue;
                        CellSignalStrengthGsm cssGsm = cellInfoGsm.getCellSignalStrength();
                        CellIdentityGsm ciGsm = cellInfoGsm.getCellIdentity();
                        JSONObject cellInfoJSONObject = buildCellInfoIfValid(cssGsm.getDbm(), ciGsm.getCid(), ciGsm.getLac(), 1);
                        if (cellInfoJSONObject == null)
                            continue;
                        cellList.put(cellInfoJSONObject);
                        continue;
                    }
                    if ((cellInfo instanceof CellInfoCdma))
                    {
                        CellInfoCdma cellInfoCdma = (CellInfoCdma)cellInfo;
                        if (Build.VERSION.SDK_INT <= 17)
                            continue;
                        CellSignalStrengthCdma cssCdma = cellInfoCdma.getCellSignalStrength();
                        CellIdentityCdma ciCdma = cellInfoCdma.getCellIdentity();
                        JSONObject cellInfoJSONObject = buildCellInfoIfValid(cssCdma.getDbm(), ciCdma.getBasestationId(), ciCdma.getNetworkId(), 2);
                        if (cellInfoJSONObject == null)
                            continue;
                        cellList.put(cellInfoJSONObject);
                        continue;
                    }
                    // Cell types other than these four are ignored.
                    if (!(cellInfo instanceof CellInfoWcdma))
                        continue;
                    CellInfoWcdma cellInfoWcdma = (CellInfoWcdma)cellInfo;
                    if (Build.VERSION.SDK_INT <= 17)
                        continue;
                    CellSignalStrengthWcdma cssWcdma = cellInfoWcdma.getCellSignalStrength();
                    CellIdentityWcdma ciWcdma = cellInfoWcdma.getCellIdentity();
                    JSONObject cellInfoJSONObject = buildCellInfoIfValid(cssWcdma.getDbm(), ciWcdma.getCid(), ciWcdma.getLac(), 3);
                    if (cellInfoJSONObject == null)
                        continue;
                    cellList.put(cellInfoJSONObject);
                }
                // Even an empty list is stored, so a scan that finds no valid cell clears the
                // previous result.
                dedupeCells(cellList);
            }
            else
            {
                cn.jiguang.log.Logger.warn(strings[1], strings[16]);
            }
        }
        notifyListeners();
    }

    public final void stopListening()
    {
        cn.jiguang.log.Logger.debug(strings[1], strings[17]);
        try
        {
            // Listening with 0 (LISTEN_NONE) unregisters; nothing happens when the manager is null
            // or no listener was ever registered.
            if ((this.telephonyManager != null) && (this.phoneStateListener != null))
                this.telephonyManager.listen(this.phoneStateListener, 0);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
