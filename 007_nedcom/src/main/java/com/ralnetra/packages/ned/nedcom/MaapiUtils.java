package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiConfigFlag;
import com.ralnetra.maapi.MaapiCrypto;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiInputStream;
import com.ralnetra.maapi.MaapiOutputStream;
import com.ralnetra.ned.NedWorker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for Maapi related operations
 * 
 * A lot of different "helper" functions exist for devices and NED implementors 
 *
 */
public class MaapiUtils {
	
	private MaapiUtils () {
        throw new IllegalStateException("Utility class");
    }

	/**
	 * Load config commands into the transaction
	 * @param mm
	 * @param th
	 * @param flags
	 * @param config
	 * @throws IOException
	 * @throws ConfException 
	 */
	static public void writeConfig(Maapi mm, int th, EnumSet<MaapiConfigFlag> flags, String config) 
			throws IOException, ConfException {
		mm.loadConfigCmds(th, flags, config, "");
	}

	/**
	 * Decrypt NSO cipher text
	 * @param args
	 * @return
	 */
	public static String maapiDecrypt(Maapi maapi, String args) {
		if (args == null || args.isEmpty())
			return args;

		// only decrypt when an NSO cipher prefix is present
		Pattern p = Pattern.compile("\\$[4789]\\$[^\\s]*");
		Matcher m = p.matcher(args);

		if (!m.find())
			return args;

		// If decryption fails, the input is returned unchanged.
		try {
			MaapiCrypto crypto = new MaapiCrypto(maapi);
			args = crypto.decrypt(args);
		} catch (Exception ignore) {
			// keep the value as is
		}
		return args;
	}
	
	// Index matches the order of the MaapiCryptoType enum constants
	private static final String[] type2maapiEnum = {"des3-cbc-encrypted-string",
	                                               "aes-cfb-128-encrypted-string",
			                                       "aes-256-cfb-128-encrypted-string"};

	/**
	 * @param mm
	 * @param value
	 * @param typeName
	 * @return
	 */
	public static String maapiEncrypt(Maapi mm, String value, String typeName)
	{
		try {
			int n = 0;
			// The first type name contained in typeName wins, so qualified names such as
			// "pfx:aes-cfb-128-encrypted-string" still match.
			for (; n < type2maapiEnum.length; n++) {
				if (typeName.contains(type2maapiEnum[n])) {
					break;
				}
			}

			// This Error and a NullPointerException from a null typeName are not among the caught
			// types, so both propagate.
			if (n >= type2maapiEnum.length)
				throw new Error("Internal error, unknown crypto type name: " + typeName);

			// MaapiCryptoType and the matching encrypt() are resolved by reflection
			Class<?> maapiCryptoTypeClass = Class.forName("com.ralnetra.maapi.MaapiCryptoType");

			Object[] _enumArray = maapiCryptoTypeClass.getEnumConstants();
			// This relies on type2maapiEnum following the enum's constant order.
			Object maapiCryptoType = _enumArray[n];

			Method method = MaapiCrypto.class.getDeclaredMethod("encrypt", maapiCryptoTypeClass, String.class);

			MaapiCrypto crypto = new MaapiCrypto(mm);

			// keep values that already carry the prefix of this type and decrypt fine
			if ((n == 0 && value.startsWith("$7$")) || 
				( n == 1 && ( value.startsWith("$4$")                 || value.startsWith("$8$")) ) || 
			    ( n == 2 && ( value.startsWith("$9$")                 ))) { 
					// If the value fails to decrypt, it falls through and is encrypted as plain
					// text.
					try {
						crypto.decrypt(value);
						return (value);
					} catch (Exception ignore) {
					}
				}

			// The value is passed to encrypt() with a "$0$" prefix.
			value = (String) method.invoke(crypto, maapiCryptoType, String.format("$0$%s", value));
		} catch (MaapiException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException ex) {
			// return the value unchanged
		}
		catch (InvocationTargetException ex) {
			// the exception thrown by encrypt() is encapsulated in the exception
			Exception cause = ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
			String msg = cause.getMessage();
			// "Value already encrypted" keeps the value as given. Any other cause is printed and
			// raised as an Error.
			if (! "Value already encrypted".equals(msg)) {
				cause.printStackTrace();
				throw new Error("Error in maapiEncrypt: " + msg);
			}
		}
		return (value);
	}
	
	/**
	 * Get setting related to this group and current user, or return null if not set
	 */
	public static String getAuthGroupSetting(NedWorker worker, Maapi maapi, int thr, String authgroup, String leaf)
			throws Exception {
		// Uses default-map unless the session user has their own umap. If the user cannot be read,
		// default-map is kept.
		String umap = "default-map";
		try {
			String nsoUser = maapi.getUserSession(worker.getUsid()).getUser();
			String p = "/ncs:devices/authgroups/group{" +
					authgroup + "}/umap{" +
					nsoUser + "}";
			if (maapi.exists(thr, p)) {
				umap = "umap{" + nsoUser + "}";
			}
		} catch (Exception ignore) {
		}
		try {
			String p = "/ncs:devices/authgroups/group{" +
					authgroup + "}/" +
					umap + "/" +
					leaf;
			// A missing leaf or a MaapiException gives null. Other exceptions propagate.
			if (!maapi.exists(thr, p)) return null;
			return ConfValue.getStringByValue(p,
					maapi.getElem(thr, p));
		} catch (MaapiException ignore) {
			// Failed
		}
		return null;
	}

	
	/**
	 * Create a list entry from a ConfPath unless it exists, falling back to safeCreate()
	 * @param mm
	 * @param th
	 * @param cp
	 * @throws ConfException 
	 * @throws IOException 
	 */
	public static void createEntry(Maapi mm, int th, ConfPath cp) throws IOException, ConfException{
		
		// An existing entry is left untouched. If sharedCreate fails for any reason, safeCreate is
		// tried and its exceptions propagate.
		if (!mm.exists(th, cp)) {
			try {
				mm.sharedCreate(th, cp);
			} catch (Exception ignore) {
				mm.safeCreate(th, cp);
			}
		}
	}
	
	
	/**
	 * Another maapi.delete() but with exception try/catch baked in
	 * @param mm
	 * @param th
	 * @param cp
	 * @throws ConfException 
	 * @throws IOException 
	 */
	public static void removeEntry(Maapi mm, int th, ConfPath cp) throws IOException, ConfException{
		// A missing entry is a no-op. If delete fails, safeDelete is tried and its exceptions
		// propagate.
		if (mm.exists(th, cp)) {
			try {
				mm.delete(th, cp);
			} catch (Exception ignore) {
				mm.safeDelete(th, cp.toString());
			}
		}
	}
	
	
	/**
	 * Another maapi.setElem() but with exception try/catch baked in
	 * @param mm
	 * @param th
	 * @param cp
	 * @param value
	 * @throws ConfException 
	 * @throws IOException 
	 */
	public static void setElem(Maapi mm, int th, ConfPath cp, String value) throws IOException, ConfException{
		String kp = cp.toString();
		// sharedSetElem is tried first. On any failure setElem is used, and its exceptions
		// propagate.
		try {
			mm.sharedSetElem(th, value, kp);
		} catch (Exception ignore) {
			mm.setElem(th, value, kp);
		}
	}
	

	/**
	 * Surgical remove relative up-levels ".." to avoid error invalid tagpath in overly complex functions
	 * Returns a tag-path without intermediate parents or when cp.../.. == cp
	 * It doesn't have to be comprehensive in handling slashy markup
	 * @param path
	 * @return complete path
	 */
	public static String normalizePath(String path) {
		// Examples:
		// /ncs:devices/device/bootstrapconfig/../prompt 
		// /ip-access-list/extended{40}/permit/../ip-access-list-entry 
		// /le-more-is-less/../le-ascii{NA}
		int up;
		// search for more but right of whatever could reside at idx 0
		while ((up = path.indexOf("/../")) > 0) {
			if (up > 0) {
				int slash = path.lastIndexOf('/', up - 1);
				// With no slash before "/../", everything up to and including it is dropped. For
				// example, "a/../b" becomes "b".
				if (slash < 0) {
					path = path.substring(up + 4); // skip trailing too
					continue;
				}
				path = String.format("%s%s", path.substring(0, slash),
						path.substring(up + 3)); // skip trailing slash
			}
		}
		
		// trailing "/.." removes the last element
		if (path.endsWith("/..") && path.length() >3  ) {
			int slash = path.lastIndexOf('/', path.length() - 4);
			if (slash<0) {
				return "";
			}
			path = path.substring(0, slash);
		}

		return path;
	}

	/**
	 * maapi.exists, returns false if an exception is thrown
	 * @param mm
	 * @param th
	 * @param kp
	 * @return
	 */
	public static boolean exists(Maapi mm, int th, String kp) {
		boolean exists=false;
		
		kp = normalizePath(kp);
		try {
			// Any exception counts as not existing.
			exists =  mm.exists(th, kp);
		}
		catch (Exception e) {
			// treated as not existing
		}
		return exists;
	}
	
	
	/**
	 * maapi.getElem(), use normalizePath() to avoid overly complex paths
	 * @param mm
	 * @param th
	 * @param kp
	 * @return
	 */
	public static String getLeafString(Maapi mm, int th, String kp) {
		String value =null;
		
		kp = normalizePath(kp);
		if (! exists(mm, th, kp))
			return value;
		
		try {
			value = ConfValue.getStringByValue(kp, mm.getElem(th, kp));
		} catch(Exception e) {
			// return null on failure
		}
		return value;
	}
	
	
	/**
	 * Return config for IOS-style NED using maapi.saveConfig()
	 * 
	 * Optional arguments are
	 * * number of extra lines to skip at head and tail (0..n)
	 * * prefix to strip from lines in the output
	 * 
	 * @param mm
	 * @param th
	 * @param kp
	 * @param skip, extra lines to skip at head and tail
	 * @param prefix, prefix to strip
	 * @return
	 * @throws IOException
	 * @throws ConfException 
	 */
	public static String readConfig(Maapi mm, int th, String kp, int skip, String prefix)
			throws IOException, ConfException {
		
		// handle bad kp containing unsupported relative path elements in top-level decl
		kp = normalizePath(kp);
		// An absent path gives null, not empty config.
		if (! mm.exists(th, kp)) {
			return null;
		}
		
		EnumSet<MaapiConfigFlag> flags = EnumSet.of(
				MaapiConfigFlag.MAAPI_CONFIG_C_IOS,
				MaapiConfigFlag.CISCO_IOS_FORMAT
			);
		
		String[] lines = readConfig(mm, th, flags, kp).split("\n");
		// need more than the header and trailer lines
		if (lines.length < 5) return null;
		
		prefix +=":";
		// strip head and tail, and the two leading characters of each line
		StringBuilder sb = new StringBuilder();
		for (int n = 2 + skip; n < lines.length-2 - skip; n++) {
			// The first two characters of every kept line are removed.
			String line = lines[n].substring(2);
			if (line.trim().startsWith(prefix) || line.trim().startsWith("no " + prefix))
				line = line.replaceFirst(prefix, "");
			sb.append(line+"\n");
		}
		return sb.toString();
	}
	
	
	/**
	 * Read config at kp using maapi.saveConfig()
	 * @param mm
	 * @param thr
	 * @param flags
	 * @param kp
	 * @return
	 * @throws ConfException
	 * @throws IOException
	 */
	public static String readConfig(Maapi mm, int thr, EnumSet<MaapiConfigFlag> flags, String kp) throws ConfException, IOException {
		MaapiInputStream in = null;
		ByteArrayOutputStream config = new ByteArrayOutputStream();
		// The stream is closed even if reading fails. A null stream yields "".
		try {
			in = mm.saveConfig(thr, flags, kp);
			int c;
			if (in !=null)
				while ((c = in.read()) >= 0) {
					config.write(c);
				}
		}
		finally {
			if (in != null)
				in.close();
		}
		return config.toString("UTF-8");
	}
	

	/**
	 * Call getErrorString() by reflection, as not every Maapi version provides it
	 */
	public static String getErrorString(MaapiOutputStream maapiOut) {
		try {
			Method getErrorStringMethod = maapiOut.getClass().getMethod("getErrorString");
			return (String) getErrorStringMethod.invoke(maapiOut);
		} catch (Throwable e) {
			// Any Throwable, including a missing method, yields null.
			return null;
		}
	}
}
