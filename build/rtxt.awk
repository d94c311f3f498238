# Writes the R class of one library package: the symbols of its R.txt (second file) with the
# values of the app's table (first file). Symbols the app's table lacks are set to 0 or {}.
FNR == NR { val[$2 " " $3] = substr($0, index($0, $4)); next }
{ key = $2 " " $3; if (seen[key]++) next; types[$2] = 1; line[$2] = line[$2] sym($1, $2, $3, key) }
function sym(kind, type, name, key,   v) {
  # android:lStar (API 31) is dropped from the library styleables for aapt 1; core reads the app attr lStar there
  if (key == "styleable ColorStateListItem_android_lStar" && !(key in val)) key = "styleable ColorStateListItem_lStar"
  v = (key in val) ? val[key] : (kind == "int[]" ? "{ }" : "0")
  if (kind == "int[]") return "    public static final int[] " name " = " v ";\n"
  return "    public static final int " name " = " v ";\n"
}
END {
  print "/* From the app's R.txt: the symbols of this library package. */"
  print "package " pkg ";"
  print "public final class R {"
  for (t in types) { print "  public static final class " t " {"; printf "%s", line[t]; print "  }" }
  print "}"
}
