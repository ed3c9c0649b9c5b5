#!/usr/bin/env bash
# Called by maven-antrun (generate-sources) with all dependency files on stdin, one file a line.
#  1. unpack each .aar into target/aars/<group-tail>.<artifact-version>/
#  2. extract each AAR's classes.jar (+ libs/*.jar) into target/classes (= on every classpath)
#  3. aapt v1: app + AAR resources -> target/resources.ap_ (read by Robolectric) and R.java for
#     every library package (ids match the table); check the hand-written app R.java against it.
set -euo pipefail
: "${AAPT:=aapt}" "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}" "${JAR:=jar}"
: "${BASEDIR:=$(pwd)}" "${TARGET:=$BASEDIR/target}" "${CLASSES:=$TARGET/classes}"
AARS="$TARGET/aars"; GEN="$TARGET/generated-sources/aapt"; RAW="$TARGET/aapt-r"

mkdir -p "$AARS" "$CLASSES"
while IFS= read -r f; do
  case "$f" in *.aar) ;; *) continue ;; esac
  g=$(basename "$(dirname "$(dirname "$(dirname "$f")")")")
  d="$AARS/$g.$(basename "$f" .aar)"
  if [ -f "$d/.done" ] && [ "$d/.done" -nt "$f" ]; then continue; fi
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && "$JAR" xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$CLASSES" && "$JAR" xf "$j"); fi
  done
  rm -f "$CLASSES/META-INF/MANIFEST.MF"
  touch "$d/.done"
done
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASEDIR/src/main/AndroidManifest.xml" | head -1)

res_args=(-S "$BASEDIR/src/main/res"); pkgs=()
for d in "$AARS"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # aapt v1 fixes: (a) it only knows framework attrs up to API 29, so drop androidx.core's
  # <attr name="android:lStar"/> (API 31) in ColorStateListItem; (b) it does not accept
  # aapt2's <id name="x"/> shorthand, so rewrite it as <item type="id" name="x"/>.
  { grep -rlE 'android:lStar|<id name=' "$d/res" || true; } | xargs -r sed -i \
    -e '/<attr name="android:lStar"\/>/d' -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
  res_args+=(-S "$d/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)

rm -rf "$RAW" "$GEN"; mkdir -p "$RAW" "$GEN"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors --non-constant-id \
  -M "$BASEDIR/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" "${res_args[@]}" \
  -F "$TARGET/resources.ap_" -J "$RAW" --extra-packages "$extra"

# keep the library R classes, drop aapt's R for the app package (the hand-written one wins)
cp -r "$RAW"/. "$GEN"/
rm -f "$GEN/${APP_PKG//.//}/R.java"

# every id in the hand-written R.java that names a packaged resource must match the table
# (R.java also names resources that nothing uses; those are not shipped)
ids() { awk '/class [A-Za-z_0-9]+/ { match($0, /class [A-Za-z_0-9]+/); c = substr($0, RSTART + 6, RLENGTH - 6) }
  /int [A-Za-z_0-9]+ *= *0x/ { match($0, /int [A-Za-z_0-9]+/); n = substr($0, RSTART + 4, RLENGTH - 4)
    match($0, /0x[0-9a-fA-F]+/); print c "." n "=" tolower(substr($0, RSTART, RLENGTH)) }' "$1" | sort; }
bad=$(comm -23 <(ids "$BASEDIR/src/main/java/${APP_PKG//.//}/R.java") <(ids "$RAW/${APP_PKG//.//}/R.java") |
  awk -F= 'NR == FNR { have[$1] = 1; next } have[$1]' <(ids "$RAW/${APP_PKG//.//}/R.java") -)
if [ -n "$bad" ]; then
  echo "hand-written R.java disagrees with the resource table (fix res/values/public.xml):" >&2
  echo "$bad" >&2; grep -F -f <(echo "$bad" | cut -d= -f1 | sed 's/.*\.//') "$RAW/${APP_PKG//.//}/R.java" >&2 || true
  exit 1
fi
echo "aapt: $(ids "$RAW/${APP_PKG//.//}/R.java" | wc -l) packaged app ids; the hand-written R ids agree"
