#!/usr/bin/env bash
# Android resource step of a plain Maven build; exec-maven-plugin runs it in generate-sources.
#
#  1. Unpacks every AAR named in the two class-path files that maven-dependency-plugin:build-classpath
#     wrote (main: compile+runtime scope; test: test-only AARs such as androidx.test:monitor) into
#     target/aar/<name>/ and patches each res/ folder so that aapt v1 can read it (patch_res below).
#  2. Unzips each AAR's classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes
#     (test): Maven puts no AAR on a class path, but its output folders are on every class path
#     (kotlinc, javac, surefire).
#  3. Runs Debian's aapt (v1, linked against the API 29 framework-res.apk) over the app's res/ plus every
#     main AAR's res/: R.java for the app, R.txt with every final id, and target/resources.ap_, the binary
#     resource apk that Robolectric loads (android_resource_apk in com/android/tools/test_config.properties).
#  4. Writes an R class for every AAR package that has an R.txt (AAR classes.jar files ship without their R
#     classes): the AAR's own symbols with the ids aapt gave them, as the Android Gradle plugin does.
set -euo pipefail

basedir=$1          # ${project.basedir}
target=$2           # ${project.build.directory}
main_list=$3        # file: ':'-separated paths of compile/runtime AARs, in Maven class-path order
test_list=$4        # file: ':'-separated paths of test-only AARs
framework=${5:-/usr/share/android-framework-res/framework-res.apk}

manifest=$basedir/src/main/AndroidManifest.xml
app_res=$basedir/src/main/res
assets=$basedir/src/main/assets
# the app's own list library reads R (its R class carries the app's final ids)
extra_packages=com.rensadex.multitypeadapter
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
gen=$target/generated-sources/r
apk=$target/resources.ap_
symbols=$target/aapt

for tool in aapt unzip awk sed; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$target/aar" "$target/classes" "$target/test-classes"

# Make an AAR's res/ folder readable for aapt v1 linked against the API 29 framework.
patch_res() {
  local res=$1 macros sedf
  # a. Folders for API 30 and newer (values-v31, color-v31 ...) refer to framework resources that API 29
  #    lacks (@android:color/system_neutral1_*, android:lStar): drop them; SDK 35 then uses the
  #    default folders' versions.
  find "$res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
    -regex '.*-v(3[0-9]|[4-9][0-9]|[1-9][0-9][0-9])' -exec rm -rf {} +
  # b. <id name="x"/> (lifecycle 2.5+, savedstate 1.2+, activity 1.6+) is aapt2-only: <item type="id"/>.
  # c. <attr name="android:lStar"/> (API 31) in androidx.core >= 1.7's ColorStateListItem styleable:
  #    aapt v1 cannot find it. Renamed to an app attr "android_lStar", so that the field
  #    R.styleable.ColorStateListItem_android_lStar, which core's code reads, still exists.
  # d. <attr format="dimension" name="android:translationX"/> in a styleable (constraintlayout 2.2)
  #    re-defines a framework attr for aapt v1 ("has already been defined"): drop the format.
  # e. <dimen name="x">30%</dimen> (material 1.6+): aapt v1 allows no fraction in <dimen>.
  find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    {} +
  # f. Layouts that use @id/x where no @+id/x came before (material's time picker): aapt v1 wants @+id.
  find "$res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  # g. <macro name="m">value</macro> (material 1.9+) is aapt2-only: expand every @macro/m, drop the macros.
  macros=$(grep -rhoE '<macro name="[^"]+">[^<]*</macro>' --include='*.xml' "$res" || true)
  if [ -n "$macros" ]; then
    sedf=$(mktemp)
    sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#\1\t\2#' <<< "$macros" |
      while IFS=$'\t' read -r name value; do
        printf 's#@macro/%s(["<])#%s\\1#g\n' "$name" "$(printf '%s' "$value" | sed -e 's/[\\&#]/\\&/g')"
      done > "$sedf"
    grep -rlE '@macro/|<macro ' --include='*.xml' "$res" | while read -r f; do
      sed -i -E -f "$sedf" -f "$sedf" -e 's#<macro name="[^"]+">[^<]*</macro>##g' "$f"
    done
    rm -f "$sedf"
  fi
}

# Unpack AAR $1 (once), put its classes under $2, print its folder.
unpack() {
  local aar=$1 classes=$2 dir jar
  # named after the group's last part too: com.daimajia.easing and .androidanimations both ship library-2.4.aar
  dir=$target/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then patch_res "$dir/res"; fi
    touch "$dir/.unpacked"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
  done
  rm -rf "$classes/module-info.class" "$classes/META-INF/versions"
  echo "$dir"
}

res_args=()
libs=()   # "package R.txt" of every main AAR whose R.txt is not empty
IFS=: read -r -a main_aars < <(tr -d '\n' < "$main_list") || true
for aar in "${main_aars[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$target/classes")
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    libs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1) $dir/R.txt")
  fi
done
if [ -f "$test_list" ]; then
  IFS=: read -r -a test_aars < <(tr -d '\n' < "$test_list") || true
  for aar in "${test_aars[@]}"; do
    if [ -n "$aar" ]; then unpack "$aar" "$target/test-classes" >/dev/null; fi
  done
fi

# aapt again only when its inputs changed (keeps javac's and kotlinc's incremental checks quiet).
stamp=$( { cat "$0"; printf '%s\n' "${res_args[@]}" "$framework"; find "$app_res" "$assets" "$manifest" -type f -printf '%p %T@ %s\n' | sort; } | md5sum)
if [ -f "$apk" ] && [ -f "$symbols/R.txt" ] && [ -d "$gen" ] && [ "$(cat "$symbols/stamp" 2>/dev/null)" = "$stamp" ]; then
  echo "aapt: up to date ($apk)"
  exit 0
fi

rm -rf "$gen" "$symbols"
mkdir -p "$gen" "$symbols"
# -S order: the app first, then the AARs in Maven's class-path order; the first definition of a resource wins.
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -S "$app_res" "${res_args[@]}" \
  -A "$assets" \
  --extra-packages "$extra_packages" \
  -I "$framework" \
  -J "$gen" \
  --output-text-symbols "$symbols" \
  -F "$apk"
# aapt writes a Manifest class for the custom permissions; the app's sources hold it already
rm -f "$gen/${app_pkg//.//}/Manifest.java"

# R class of each AAR package: the symbols of its R.txt, with the values from the app's R.txt.
for lib in "${libs[@]}"; do
  pkg=${lib%% *}
  out=$gen/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { app[$1 " " $2 " " $3] = $0; next }
    {
      key = $1 " " $2 " " $3
      if (!(key in app) || (key in done)) next
      done[key] = 1
      line = app[key]
      if ($1 == "int[]") { sub(/^[^{]*/, "", line); decl = "int[] " $3 " = " line }
      else { split(line, f, " "); decl = "int " $3 " = " f[4] }
      fields[$2] = fields[$2] "    public static final " decl ";\n"
    }
    END {
      print "/* Generated by src/build/android-resources.sh from R.txt files. */"
      print "package " pkg ";\n"
      print "public final class R {"
      for (t in fields) printf "  public static final class %s {\n%s  }\n", t, fields[t]
      print "}"
    }' "$symbols/R.txt" "${lib#* }" > "$out"
done
echo "$stamp" > "$symbols/stamp"
echo "aapt: $apk, R for the app and ${#libs[@]} AAR packages"
