#!/bin/bash
# Run by Maven in generate-sources: unpacks the support-library AARs, makes R and the resource apk
# with Debian's aapt, writes the file through which Robolectric finds them, and starts the stub
# server (stubs/) on 127.0.0.1:$PUERTO until Maven ends.
set -e
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v php >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FRAMEWORK ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -qq aapt android-framework-res unzip php-cli >/dev/null 2>&1 \
    || { apt-get update -qq >/dev/null && apt-get install -y -qq aapt android-framework-res unzip php-cli >/dev/null; }
fi
T=$PWD/target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES="-S src/main/res"
PAQUETES=""
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf $d && unzip -q -o $aar -d $d
  destino=$T/classes
  case $(basename $aar) in androidx.test*) destino=$T/test-classes ;; esac
  for jar in $d/classes.jar $d/libs/*.jar; do [ -f $jar ] && unzip -q -o $jar -d $destino; done
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && RES="$RES -S $d/res"
  if [ -s $d/R.txt ]; then
    PAQUETES="$PAQUETES $(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
PAQUETES=$(echo $PAQUETES | tr ' ' '\n' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $RES \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages $PAQUETES -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<FIN
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=es.velmevex.decodesoft.myapplication
FIN
MAVEN=$PPID
( MARCAS=$T/marcas.json php -S 127.0.0.1:$PUERTO -t stubs & P=$!
  while kill -0 $MAVEN 2>/dev/null; do sleep 1; done; kill $P ) >$T/servidor-stub.log 2>&1 </dev/null &
