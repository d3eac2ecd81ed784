/*
 * Static lookup from two-letter country code to dial-code string, filled once when the class is
 * first initialized.
 */
package country.picker;

import java.util.HashMap;
import java.util.Map;

public class CountryDialCodes {

    /**
     * A public, mutable HashMap. Lookups are case-sensitive, so "us" finds nothing, and an unknown
     * key gives null.
     */
    public static Map<String, String> dialCodes;

    static {
        // HashMap does not keep insertion order, so iterating it does not follow the order of the
        // puts.
        dialCodes = new HashMap<String, String>();

        // Values are strings with a leading '+', not numbers, so callers must strip that sign
        // before any numeric use.
        dialCodes.put("AF", "+93");
        dialCodes.put("AL", "+355");
        dialCodes.put("DZ", "+213");
        dialCodes.put("AD", "+376");
        dialCodes.put("AO", "+244");
        // Some values carry a hyphenated area segment after the country code, e.g. "+1-268", so
        // they are not digits only.
        dialCodes.put("AG", "+1-268");
        dialCodes.put("AR", "+54");
        dialCodes.put("AM", "+374");
        dialCodes.put("AU", "+61");
        dialCodes.put("AT", "+43");
        dialCodes.put("AZ", "+994");
        dialCodes.put("BS", "+1-242");
        dialCodes.put("BH", "+973");
        dialCodes.put("BD", "+880");
        dialCodes.put("BB", "+1-246");
        dialCodes.put("BY", "+375");
        dialCodes.put("BE", "+32");
        dialCodes.put("BZ", "+501");
        dialCodes.put("BJ", "+229");
        dialCodes.put("BT", "+975");
        dialCodes.put("BO", "+591");
        dialCodes.put("BA", "+387");
        dialCodes.put("BW", "+267");
        dialCodes.put("BR", "+55");
        dialCodes.put("BN", "+673");
        dialCodes.put("BG", "+359");
        dialCodes.put("BF", "+226");
        dialCodes.put("BI", "+257");
        dialCodes.put("KH", "+855");
        dialCodes.put("CM", "+237");
        // Several keys share one value, e.g. CA and US both map to "+1". Reverse lookup from a
        // dial code to a country is therefore not unique.
        dialCodes.put("CA", "+1");
        dialCodes.put("CV", "+238");
        dialCodes.put("CF", "+236");
        dialCodes.put("TD", "+235");
        dialCodes.put("CL", "+56");
        dialCodes.put("CN", "+86");
        dialCodes.put("CO", "+57");
        dialCodes.put("KM", "+269");
        dialCodes.put("CD", "+243");
        dialCodes.put("CG", "+242");
        dialCodes.put("CR", "+506");
        dialCodes.put("CI", "+225");
        dialCodes.put("HR", "+385");
        dialCodes.put("CU", "+53");
        dialCodes.put("CY", "+357");
        dialCodes.put("CZ", "+420");
        dialCodes.put("DK", "+45");
        dialCodes.put("DJ", "+253");
        dialCodes.put("DM", "+1-767");
        dialCodes.put("DO", "+1-809");
        dialCodes.put("EC", "+593");
        dialCodes.put("EG", "+20");
        dialCodes.put("SV", "+503");
        dialCodes.put("GQ", "+240");
        dialCodes.put("ER", "+291");
        dialCodes.put("EE", "+372");
        dialCodes.put("ET", "+251");
        dialCodes.put("FJ", "+679");
        dialCodes.put("FI", "+358");
        dialCodes.put("FR", "+33");
        dialCodes.put("GA", "+241");
        dialCodes.put("GM", "+220");
        dialCodes.put("GE", "+995");
        dialCodes.put("DE", "+49");
        dialCodes.put("GH", "+233");
        dialCodes.put("GR", "+30");
        dialCodes.put("GD", "+1-473");
        dialCodes.put("GT", "+502");
        dialCodes.put("GN", "+224");
        dialCodes.put("GW", "+245");
        dialCodes.put("GY", "+592");
        dialCodes.put("HT", "+509");
        dialCodes.put("HN", "+504");
        dialCodes.put("HU", "+36");
        dialCodes.put("IS", "+354");
        dialCodes.put("IN", "+91");
        dialCodes.put("ID", "+62");
        dialCodes.put("IR", "+98");
        dialCodes.put("IQ", "+964");
        dialCodes.put("IE", "+353");
        dialCodes.put("IL", "+972");
        dialCodes.put("IT", "+39");
        dialCodes.put("JM", "+1-876");
        dialCodes.put("JP", "+81");
        dialCodes.put("JO", "+962");
        // KZ and RU both map to "+7".
        dialCodes.put("KZ", "+7");
        dialCodes.put("KE", "+254");
        dialCodes.put("KI", "+686");
        dialCodes.put("KP", "+850");
        dialCodes.put("KR", "+82");
        dialCodes.put("KW", "+965");
        dialCodes.put("KG", "+996");
        dialCodes.put("LA", "+856");
        dialCodes.put("LV", "+371");
        dialCodes.put("LB", "+961");
        dialCodes.put("LS", "+266");
        dialCodes.put("LR", "+231");
        dialCodes.put("LY", "+218");
        dialCodes.put("LI", "+423");
        dialCodes.put("LT", "+370");
        dialCodes.put("LU", "+352");
        dialCodes.put("MK", "+389");
        dialCodes.put("MG", "+261");
        dialCodes.put("MW", "+265");
        dialCodes.put("MY", "+60");
        dialCodes.put("MV", "+960");
        dialCodes.put("ML", "+223");
        dialCodes.put("MT", "+356");
        dialCodes.put("MH", "+692");
        dialCodes.put("MR", "+222");
        dialCodes.put("MU", "+230");
        dialCodes.put("MX", "+52");
        dialCodes.put("FM", "+691");
        dialCodes.put("MD", "+373");
        dialCodes.put("MC", "+377");
        dialCodes.put("MN", "+976");
        dialCodes.put("ME", "+382");
        dialCodes.put("MA", "+212");
        dialCodes.put("MZ", "+258");
        dialCodes.put("MM", "+95");
        dialCodes.put("NA", "+264");
        dialCodes.put("NR", "+674");
        dialCodes.put("NP", "+977");
        dialCodes.put("NL", "+31");
        dialCodes.put("NZ", "+64");
        dialCodes.put("NI", "+505");
        dialCodes.put("NE", "+227");
        dialCodes.put("NG", "+234");
        dialCodes.put("NO", "+47");
        dialCodes.put("OM", "+968");
        dialCodes.put("PK", "+92");
        dialCodes.put("PW", "+680");
        dialCodes.put("PA", "+507");
        dialCodes.put("PG", "+675");
        dialCodes.put("PY", "+595");
        dialCodes.put("PE", "+51");
        dialCodes.put("PH", "+63");
        dialCodes.put("PL", "+48");
        dialCodes.put("PT", "+351");
        dialCodes.put("QA", "+974");
        dialCodes.put("RO", "+40");
        dialCodes.put("RU", "+7");
        dialCodes.put("RW", "+250");
        dialCodes.put("KN", "+1-869");
        dialCodes.put("LC", "+1-758");
        dialCodes.put("VC", "+1-784");
        dialCodes.put("WS", "+685");
        dialCodes.put("SM", "+378");
        dialCodes.put("ST", "+239");
        dialCodes.put("SA", "+966");
        dialCodes.put("SN", "+221");
        dialCodes.put("RS", "+381");
        dialCodes.put("SC", "+248");
        dialCodes.put("SL", "+232");
        dialCodes.put("SG", "+65");
        dialCodes.put("SK", "+421");
        dialCodes.put("SI", "+386");
        dialCodes.put("SB", "+677");
        dialCodes.put("SO", "+252");
        dialCodes.put("ZA", "+27");
        dialCodes.put("ES", "+34");
        dialCodes.put("LK", "+94");
        dialCodes.put("SD", "+249");
        dialCodes.put("SR", "+597");
        dialCodes.put("SZ", "+268");
        dialCodes.put("SE", "+46");
        dialCodes.put("CH", "+41");
        dialCodes.put("SY", "+963");
        dialCodes.put("TJ", "+992");
        dialCodes.put("TZ", "+255");
        dialCodes.put("TH", "+66");
        dialCodes.put("TL", "+670");
        dialCodes.put("TG", "+228");
        dialCodes.put("TO", "+676");
        dialCodes.put("TT", "+1-868");
        dialCodes.put("TN", "+216");
        dialCodes.put("TR", "+90");
        dialCodes.put("TM", "+993");
        dialCodes.put("TV", "+688");
        dialCodes.put("UG", "+256");
        dialCodes.put("UA", "+380");
        dialCodes.put("AE", "+971");
        dialCodes.put("GB", "+44");
        dialCodes.put("US", "+1");
        dialCodes.put("UY", "+598");
        dialCodes.put("UZ", "+998");
        dialCodes.put("VU", "+678");
        dialCodes.put("VA", "+379");
        dialCodes.put("VE", "+58");
        dialCodes.put("VN", "+84");
        dialCodes.put("YE", "+967");
        dialCodes.put("ZM", "+260");
        dialCodes.put("ZW", "+263");
        // A repeated put replaces the value stored under that key. Each repeat here stores the
        // same value again, so the map keeps one entry with the same result.
        dialCodes.put("GE", "+995");
        dialCodes.put("TW", "+886");
        dialCodes.put("AZ", "+994");
        dialCodes.put("CY", "+357");
        dialCodes.put("MD", "+373");
        dialCodes.put("SO", "+252");
        dialCodes.put("GE", "+995");
        // CX and CC share "+61" with AU.
        dialCodes.put("CX", "+61");
        dialCodes.put("CC", "+61");
        dialCodes.put("NF", "+672");
        dialCodes.put("NC", "+687");
        dialCodes.put("PF", "+689");
        // YT shares "+262" with RE.
        dialCodes.put("YT", "+262");
        // GP is put three times, each with "+590", and ends up as a single entry.
        dialCodes.put("GP", "+590");
        dialCodes.put("GP", "+590");
        dialCodes.put("PM", "+508");
        dialCodes.put("WF", "+681");
        dialCodes.put("CK", "+682");
        dialCodes.put("NU", "+683");
        dialCodes.put("TK", "+690");
        // GG, IM and JE share "+44" with GB.
        dialCodes.put("GG", "+44");
        dialCodes.put("IM", "+44");
        dialCodes.put("JE", "+44");
        dialCodes.put("AI", "+1-264");
        dialCodes.put("BM", "+1-441");
        dialCodes.put("IO", "+246");
        dialCodes.put("", "+357");
        dialCodes.put("VG", "+1-284");
        dialCodes.put("KY", "+1-345");
        dialCodes.put("FK", "+500");
        dialCodes.put("GI", "+350");
        dialCodes.put("MS", "+1-664");
        dialCodes.put("SH", "+290");
        dialCodes.put("TC", "+1-649");
        dialCodes.put("MP", "+1-670");
        dialCodes.put("PR", "+1-787");
        dialCodes.put("AS", "+1-684");
        dialCodes.put("GU", "+1-671");
        dialCodes.put("VI", "+1-340");
        dialCodes.put("HK", "+852");
        dialCodes.put("MO", "+853");
        dialCodes.put("FO", "+298");
        dialCodes.put("GL", "+299");
        dialCodes.put("GF", "+594");
        dialCodes.put("GP", "+590");
        dialCodes.put("MQ", "+596");
        dialCodes.put("RE", "+262");
        // This value has a second hyphenated segment, "+358-18", which is longer than the "+358"
        // stored for FI.
        dialCodes.put("AX", "+358-18");
        dialCodes.put("AW", "+297");
        dialCodes.put("AN", "+599");
        // SJ shares "+47" with NO.
        dialCodes.put("SJ", "+47");
        dialCodes.put("AC", "+247");
        // TA shares "+290" with SH.
        dialCodes.put("TA", "+290");
        dialCodes.put("CS", "+381");
        dialCodes.put("PS", "+970");
        // EH shares "+212" with MA. It is the last put, so it is the final mapping stored for that
        // key.
        dialCodes.put("EH", "+212");
    }
}
